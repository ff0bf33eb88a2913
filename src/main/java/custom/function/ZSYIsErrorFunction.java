/*
 * Reports whether the first parameter's value, once turned into text, is exactly one of a fixed
 * list of spreadsheet error markers. calculate evaluates the parameter and converts the result to
 * a string through Variant2.getValue. containsError then does an exact, case-sensitive match of
 * that string against srcArray.
 */
package custom.function;

import com.ixbeto.base4.resources.EngineMessage;
import com.ixbeto.base4.resources.MessageManager;
import com.ixbeto.base4.util.ReportError;
import com.ixbeto.report4.model.expression.Expression;
import com.ixbeto.report4.model.expression.Function;
import com.ixbeto.report4.model.expression.Variant2;
import com.ixbeto.report4.usermodel.Context;

public class ZSYIsErrorFunction extends Function {
	//错误值列表
	public static final  String[] srcArray =new String[]{"Infinity","#VALUE!","#REF!","#DIV/0!","#NUM!","#NAME?","#NULL!"};
	 
	/**
	   * 返回表达式是否是错误表达式
	   * @param ctx 上下文，用于计算函数参数
	   * @param sc boolean 是否区分大小写
	   * @return Object 如果表达式是错误表达式，返回true，否则返回false
	   */
	  public Object calculate(Context ctx, boolean sc){
		Object rlt = false;
	    MessageManager mb;
	    if (paramList.size() == 0) {
			mb = EngineMessage.get();
			throw new ReportError("ISERROR" +
			                               mb.getMessage("function.missingParam"));
		}
	      Expression param = (Expression) paramList.get(0);
	      if (param == null) {
	        mb = EngineMessage.get();
	        throw new ReportError("ISERROR" +
	                              mb.getMessage("function.invalidParam"));
	      }
	      param = (Expression) paramList.get(0);
	      if (param != null) {
	        Object ret = param.calculate(ctx, sc);
	        if(ret==null){
	      		rlt = false;
	      	}
	      	//源字符串
		      String srcText = "";
		      // If the conversion throws, for example when getValue yields null and toString is
		      // called on it, the text becomes empty. Empty text matches no marker, so the
		      // function returns false instead of failing.
		      try{
		       srcText =  Variant2.getValue(ret, false, sc).toString();
		      }catch(Exception e){
		    	  srcText ="";
		      }
		      
	    	rlt =containsError(srcText);
	      }
	      return rlt;
			
	  }
	  /**
	   * 判断字符串是否为错误值
	   * @param msg
	   * @return 如果是错误值，则返回true，否则返回false
	   */
	  private boolean containsError(String msg){
		  boolean rlt = false;
		  // The loop stops at the first equal entry, so the order of srcArray does not change the
		  // result.
		  for(int i = 0 ; i < srcArray.length; i++){
		   if(srcArray[i].equals(msg)){
		    rlt = true;
		    break;
		   }
		  }
		  
		  return rlt;
	  }
}
