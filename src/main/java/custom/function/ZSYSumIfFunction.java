/*
 * Sums values whose condition entry passes a test, like spreadsheet SUMIF. The first parameter
 * gives the condition values, the second the kind of comparison, the third the value to compare
 * with, and an optional fourth the values to add. Without a fourth parameter the condition values
 * themselves are summed. calculate walks the two lists in parallel, asks matches about each pair
 * and accumulates the matching values with Variant2.add.
 */
package custom.function;

import com.ixbeto.base4.resources.EngineMessage;
import com.ixbeto.base4.resources.MessageManager;
import com.ixbeto.base4.util.ReportError;
import com.ixbeto.report4.model.expression.Expression;
import com.ixbeto.report4.model.expression.Function;
import com.ixbeto.report4.model.expression.Variant2;
import com.ixbeto.report4.usermodel.Context;

import java.util.List;

public class ZSYSumIfFunction extends Function {
	  
	  /**
	   * 累计符合条件的数
	   * @param ctx Context
	   * @param sc boolean
	   * @return Object
	   */

	  	public Object calculate(Context ctx, boolean sc) {
		    MessageManager mb;
		    if (paramList.size() < 3) {
		      mb = EngineMessage.get();
		      throw new ReportError("SUMIF" + mb.getMessage("function.missingParam"));
		    }
		
		    if (paramList.get(0) == null) {
		      mb = EngineMessage.get();
		      throw new ReportError("SUMIF" + mb.getMessage("function.invalidParam"));
		    }
		
		    Object srcValueObject = Variant2.getValue(((Expression)paramList.get(0)).calculate(ctx, sc), false, sc);
		    //求值对象
		    Object realValueObject = null;
		    // The values to add are read only when there are exactly four parameters.
		    if(paramList.size()==4){
		    	realValueObject = Variant2.getValue(((Expression)paramList.get(3)).calculate(ctx, sc), false, sc);
		    }

		    // With no condition values and no values to add, the result is Double 0.
		    if(srcValueObject ==null && realValueObject == null){
		      return new Double(0);
		    }
		    
		    if(realValueObject==null){
		    	realValueObject = srcValueObject;
		    }
		    
		    // A single value that is not a list is returned as is, with no condition test, so a
		    // lone 5 returns 5 whatever the criterion.
		    if(!(realValueObject instanceof List)){
		      return realValueObject;
		    }
		    
		    
		    // Both values must be lists here, or the cast throws. realList is indexed by positions
		    // in localList, so it must be at least as long as localList.
		    List localList = (List)srcValueObject;
		    List realList  = (List)realValueObject;
		    Object sumObject = null;
		    Expression paramExpression = (Expression)paramList.get(2);
		    for(int i = 0 ; i < localList.size() ; i++){
		      Object tempObject = Variant2.getSingleValue(localList.get(i) , false, sc);
		      Object realObject = Variant2.getSingleValue(realList.get(i) , false, sc);
		      // The compare value is evaluated again for every element, inside the loop.
		      Object compareObject = Variant2.getValue(paramExpression.calculate(ctx,sc), false, sc);
		      // Null values to add are skipped. The first match becomes the running sum as is, and
		      // later matches are added with Variant2.add.
		      if(realObject !=null  && matches(tempObject , compareObject, sc)){
		        if(sumObject==null){
		          sumObject = realObject;
		        }else{
		          sumObject = Variant2.add(sumObject,realObject,sc);
		        }
		      }
		      
		    }
		
		    // When nothing matched, the result is Double 0 rather than null.
		    if(sumObject==null){
		      return new Double(0);
		    }else{
		      return sumObject;
		    }
    
  }
  
  /**
   * Picks the comparison from the second parameter's text. "等于" compares string forms, "大于" and
   * "小于" use the sign from Variant2.compare, and "包含" and "不包含" test for a substring. Any other
   * text returns false, so nothing is summed.
   */
  private boolean matches(Object tempObject , Object compareObject,boolean sc) {
    boolean rlt = false;
    
    // getValue is applied to the parameter object itself, not to a calculated result, and this is
    // redone on every call.
    String compareType = Variant2.getValue(paramList.get(1),false, sc).toString();
    // An empty condition cell or compare value is compared as empty text.
    String tempText = tempObject == null ? "" : tempObject.toString();
    String compareText = compareObject == null ? "" : compareObject.toString();
    if("等于".equals(compareType)){
      // Equality compares string forms, so 1 and 1.0 may not match.
      rlt = tempText.equals(compareText);
    }else if("大于".equals(compareType)){
        int compareInt = Variant2.compare(tempObject, compareObject, sc);
        rlt = compareInt>0?true:false;
    }else if("小于".equals(compareType)){
        int compareInt = Variant2.compare(tempObject, compareObject, sc);
        rlt = compareInt<0?true:false;
    }
    else if("包含".equals(compareType)){
       // Empty compare text is found in every text, so "包含" with an empty criterion matches every
       // row and "不包含" matches none.
       if(tempText.indexOf(compareText)!=-1){
         rlt=true;
       }
    }else if("不包含".equals(compareType)){
      if(tempText.indexOf(compareText)==-1){
        rlt=true;
      }      
    }
    
    return rlt;
  }
  
}
