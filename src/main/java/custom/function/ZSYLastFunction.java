/*
 * Returns the text after the last "|" in the first parameter's value, so "5|0" gives "0".
 * calculate evaluates the parameter and returns "#VALUE!" when the raw result is null. Otherwise
 * it converts the result to text through Variant2.getValue and splits on "|". Text with no "|", or
 * text ending in "|", yields "". main is a standalone run of the split step only.
 */
package custom.function;

import com.ixbeto.base4.resources.EngineMessage;
import com.ixbeto.base4.resources.MessageManager;
import com.ixbeto.base4.util.ReportError;
import com.ixbeto.report4.model.expression.Expression;
import com.ixbeto.report4.model.expression.Function;
import com.ixbeto.report4.model.expression.Variant2;
import com.ixbeto.report4.usermodel.Context;

public class ZSYLastFunction extends Function {
	 /**
	   * 返回字符串以指定分隔符分割后的最后一个字符串
	   * 举例：5|0  返回 0
	   */
	  public Object calculate(Context ctx, boolean sc){
		String rlt = "";
	    MessageManager mb;
	    if (paramList.size() == 0) {
			mb = EngineMessage.get();
			throw new ReportError("LAST" +
			                               mb.getMessage("function.missingParam"));
		}
	      Expression param = (Expression) paramList.get(0);
	      if (param == null) {
	        mb = EngineMessage.get();
	        throw new ReportError("LAST" +
	                              mb.getMessage("function.invalidParam"));
	      }
		  param = (Expression) paramList.get(0);
		  if (param != null) {
			Object ret = param.calculate(ctx, sc);
			if(ret==null){
				return "#VALUE!";
			}
				//源字符串
				String srcText = "";
				
				  // A failed conversion leaves the text empty; empty text has no "|" and so yields
				  // "".
				  try{
				   srcText =  Variant2.getValue(ret, false, sc).toString();
				  }catch(Exception e){
					  srcText ="";
				  }
		       
			    // String.split drops trailing empty strings, so without the endsWith test "a|b|"
			    // would give "b". For "1|2|3" the split gives [1, 2, 3] and the result is "3".
			    if(srcText.indexOf("|")!=-1 && !srcText.endsWith("|")){
				        //以|进行分隔
				        String[] tempArray = srcText.split("\\|");
				       //取分割后的最后一个
				        rlt = tempArray[tempArray.length-1];
			    }else{
			    	rlt = "";
			    }
		  }
	      return rlt;
	  }
	  
	  /**
	   * Splitting "5", which has no separator, gives a one-element array, so this prints "5".
	   * calculate itself returns "" for the same input.
	   */
	  public static void main(String[] asrgs){
		  String rlt = "5";
		        //以|进行分隔
		String[] tempArray = rlt.split("\\|");
		       //取分割后的最后一个
		rlt = tempArray[tempArray.length-1];
		System.out.println(rlt);
	  }
}
