/*
 * Replaces text in the first parameter's value, like spreadsheet SUBSTITUTE: the second parameter
 * is the search text and the third the replacement. With three parameters, String.replace replaces
 * every occurrence. With a fourth parameter n, findOccurrence finds where the nth match starts and
 * only that match is replaced. Each parameter value is turned into a string through
 * Variant2.getValue.
 */
package custom.function;

import com.ixbeto.base4.resources.EngineMessage;
import com.ixbeto.base4.resources.MessageManager;
import com.ixbeto.base4.util.ReportError;
import com.ixbeto.report4.model.expression.Expression;
import com.ixbeto.report4.model.expression.Function;
import com.ixbeto.report4.model.expression.Variant2;
import com.ixbeto.report4.usermodel.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZSYSubstituteFunction extends Function {
	  
	 /**
	   * 替换字符串
	   * 参数：源字符串、查找文本、替换文本，可选第四个参数为第几次出现
	   */
	  public Object calculate(Context ctx, boolean sc){
		String rlt = "";
	    MessageManager mb;
	    if (paramList.size() < 3) {
			mb = EngineMessage.get();
			throw new ReportError("SUBSTITUTE" +
			                               mb.getMessage("function.missingParam"));
		}
	      //源字符串
	      String srcText = Variant2.getValue(((Expression) paramList.get(0)).calculate(
	          ctx, sc), false, sc).toString();
	      //查找文本
	      String oldText = Variant2.getValue(((Expression) paramList.get(1)).calculate(
	          ctx, sc), false, sc).toString();
	      //替换文本
	      String newText = Variant2.getValue(((Expression) paramList.get(2)).calculate(
	          ctx, sc), false, sc).toString();
	      
	      //出现的顺序
	      int index = -1;
	      // The occurrence number is read only when there are exactly four parameters; with five
	      // or more, index stays -1 and every match is replaced.
	      if(paramList.size()==4){
	    	   // Integer.valueOf throws NumberFormatException for text such as "2.0". An explicit
	    	   // -1 also means replace all, and 0 or another negative makes findOccurrence return
	    	   // 0, so the first match is replaced.
	    	   index = Integer.valueOf(Variant2.getValue(((Expression) paramList.get(3)).calculate(
	  		          ctx, sc), false, sc).toString());
	      }
	      
	      if(index==-1){
		      rlt = srcText.replace(oldText, newText);
	      }else{
	    	  //根据出现的顺序替换
	    	  int weizhi = findOccurrence(srcText,oldText,index);
	    	  // findOccurrence returns -1 when there are fewer than index matches, and the text
	    	  // then comes back unchanged.
	    	  if(weizhi==-1){
	    		  rlt = srcText;
	    	  }else{
	    		  // The prefix is kept as is, and replaceFirst on the rest hits the match at
	    		  // weizhi, since it is the first one from there. Quoting keeps regex characters
	    		  // and "$" or "\" literal. Example: "a-b-c", "-", "+", 2 gives weizhi 3 and then
	    		  // "a-b" + "+c" = "a-b+c".
	    		  rlt = srcText.substring(0,weizhi)+srcText.substring(weizhi,srcText.length()).replaceFirst(Pattern.quote(oldText), Matcher.quoteReplacement(newText));
	    	  }
	      }
	      return rlt;
	  }
	  /**
	   * 计算第几次出现时在文本中的位置
	   * @param srcText
	   * @param oldText
	   * @param index
	   * @return 返回需要替换的字符串位置
	   */
	  private int findOccurrence(String srcText,String oldText,int index){
		  int rlt = 0;
		  // Each search restarts after the end of the previous match, so matches never overlap: in
		  // "aaaa", "aa" occurs at 0 and 2.
		  for(int i = 0 ; i < index; i++){
			  if(i==0){
			   rlt = srcText.indexOf(oldText, rlt);
			  }else{
				   rlt = srcText.indexOf(oldText, rlt+oldText.length());
			  }
			  if(rlt == -1){
			   break ;
			  }
		  }
		  
		  return rlt;
	  }

}
