/*
 * Background thread that prints the current time once a minute by counting one-second sleeps, and
 * ends when it is interrupted.
 */
package com.ixbeto.mis2;

import java.util.Date;

public class CycleTask extends Thread{

  /**
   * Starting at 59 makes the first tick reach 60, so the time prints after one second and then
   * every 60 ticks.
   */
  private int seconds=59;

  public void run()
  {
    while(true){
      try
      {
          Thread.sleep(1000);
          seconds++;
      }
      catch (InterruptedException e)
      {
        return;
      }
      if(seconds%60!=0) continue;
      seconds=0;
      try {
          printTime();
          continue;
      }catch (Exception e){
          try{
              Thread.sleep(1000);
          }catch(InterruptedException ee)
          {
              return;
          }
      }
    }
  }
  private void printTime(){
          System.out.println("当前时间："+new Date());
  }
}
