/*
 * Servlet that starts a CycleTask thread when the container initializes it and interrupts that
 * thread when the servlet is destroyed.
 */
package com.ixbeto.mis2;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class CycleTemplate extends HttpServlet {

  private CycleTask ct;

  public void init() throws ServletException {
    System.out.println("执行周期任务创建.......");
    ct=new CycleTask();
    ct.start();
  }

  // 应用停止时结束周期任务，再次init时重新创建
  public void destroy() {
    ct.interrupt();
  }
}
