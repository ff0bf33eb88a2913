package com.ixbeto.mis2;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class CycleTemplate extends HttpServlet {

  public void init() throws ServletException {
    System.out.println("执行周期任务创建.......");
    CycleTask ct=new CycleTask();
    ct.start();
  }
}
