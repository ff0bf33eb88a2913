/*
 * Looks up a value in a named data set, in the manner of VLOOKUP. calculate builds a filter
 * expression string from the query field (second parameter) and the evaluated query value (first
 * parameter). The filter is an exact == test, or a like pattern wrapped in "*" when the fourth
 * parameter's text is "true". If the data set named by the fifth parameter has a current row, only
 * that row is tested. Otherwise the root group is filtered and the third parameter is evaluated
 * over its rows, and the first row is returned. Misses fall back to the data set's null group or
 * null row.
 */
package custom.function;

import com.ixbeto.base4.resources.EngineMessage;
import com.ixbeto.base4.resources.MessageManager;
import com.ixbeto.base4.util.ReportError;
import com.ixbeto.report4.dataset.Group;
import com.ixbeto.report4.dataset.Row;
import com.ixbeto.report4.model.expression.DSFunction;
import com.ixbeto.report4.model.expression.Expression;
import com.ixbeto.report4.model.expression.Variant2;
import com.ixbeto.report4.usermodel.Context;

import java.util.List;

public class ZSYVLookUpFunction extends DSFunction {
  
	  /**
	   * vlookup函数
	   * 需要5个参数，第一个参数为查询条件的值，第二个参数为查询字段名称，第三个参数为求值字段，第四个为是否模糊查询，第5个为数据集名称
	   */
	  public Object calculate(Context ctx, boolean sc) {
		String queryValueStr= "";
		String queryFieldStr= "";	
	    //用于筛选的字符串
	    String exp = "";
	    //求值的字符串
	    String showFieldStr = "";
	    //是否模糊查询，默认为false
	    boolean likeOrEqualsBool = false;
	    //数据集名称
	    String dsNameStr = "";
	    MessageManager mb;
	    if (paramList.size() <5) {
	      mb = EngineMessage.get();
	      throw new ReportError("vlookup" + mb.getMessage("function.missingParam"));
	    }
	    
	    // Only the first parameter is calculated. The others are used through the toString of the
	    // parameter object itself, so the field names and the data set name come from the
	    // expression text.
	    Object queryValueObj = paramList.get(0);
	    if(queryValueObj != null){
	    	queryValueObj = Variant2.getValue(((Expression) queryValueObj).calculate(ctx, sc), false, sc);
	    	if(queryValueObj != null){
	    		queryValueStr = queryValueObj.toString();
	    	}
	    }
	    Object showFieldObj = paramList.get(2);	
	    if(showFieldObj != null){
	    	showFieldStr = showFieldObj.toString();
	    }
	    Object likeOrEqualsObj = paramList.get(3);	
	    if(likeOrEqualsObj != null){
	    	// Only the exact text "true" turns on pattern matching; any other text gives an exact
	    	// match.
	    	likeOrEqualsBool = "true".equals(likeOrEqualsObj.toString());
	    }	 
	    Object dsNameObj = paramList.get(4);	
	    if(dsNameObj != null){
	    	dsNameStr = dsNameObj.toString();
	    }	
	    Object queryFieldObj = paramList.get(1);	
	    if(queryFieldObj != null){
	    	queryFieldStr = queryFieldObj.toString();
	    	if(likeOrEqualsBool){
	    		//去掉引号
	    		exp = "like(" + queryFieldStr +",\"*" + stripQuotes(queryValueStr) +"*\")";
	    	}else{
	    		exp = queryFieldStr +"==\"" + queryValueStr +"\"";	    		
	    	}
	    }	  
	    // ds is a field inherited from DSFunction and is reassigned on each call.
	    ds = ctx.getDataSet(dsNameStr);
	    Object obj = ds.getCurrent();
	    
	    // When the data set has a current row, only that row is tested against the filter.
	    if (obj instanceof Row) {
	      // On a match, the current row gets the value of the third parameter through setValue and
	      // the row itself is returned.
	      if(((Row)obj).test(new Expression(ds, ctx, exp), ctx)){
	    	  ((Row)obj).setValue(((Expression)showFieldObj).calculate(ctx, sc));
	    	  return obj;
	      }else{
	    	  return ds.getNullGroup();
	      }
	    }	else {
		      obj = ds.getRootGroup();
	
		      obj = ((Group)obj).filter(new Expression(ds, ctx, exp), ctx);
		      ((Group)obj).evaluateRows((Expression)showFieldObj, ctx);
		      List resultList = ((Group)obj).getRows();
		      // A null or empty result gives the null row. Otherwise only the first filtered row
		      // is returned, and later matches are ignored.
		      if(resultList==null){
		    	  return ds.getNullRow();
		      }
		      if(resultList.size()==0){
		    	  return ds.getNullRow();
		      }
		      return resultList.get(0);
		    }
  
  }
  
  
  /**
   * 去除字符串两端的引号
   * @param arg
   * @return 去除引号后的字符串
   */
  private String stripQuotes(String arg) {
    
    // Strips one matching pair of quotes only: "'ab'" becomes "ab". A single "'" is left as is by
    // the length check, and so are mixed quotes such as "'ab\"".
    if (arg.length() >= 2 && arg.startsWith("'") && arg.endsWith("'")) {
      arg = arg.substring(1, arg.length() - 1);
      return arg;
    }  

    if (arg.length() >= 2 && arg.startsWith("\"") && arg.endsWith("\"")) {
      arg = arg.substring(1, arg.length() - 1);
      return arg;
    } 
   
    return arg;
  }

}
