package custom.function;

import com.ixbeto.base4.resources.EngineMessage;
import com.ixbeto.base4.resources.MessageManager;
import com.ixbeto.base4.util.ReportError;
import com.ixbeto.report4.model.expression.Expression;
import com.ixbeto.report4.model.expression.Function;
import com.ixbeto.report4.model.expression.Variant2;
import com.ixbeto.report4.usermodel.Context;

/**
 * Custom report function ISNA; it checks whether the value of the first parameter is null.
 */
public class ZSYIsNaFunction extends Function {
  /**
   * 返回参数表达式是否为空
   * @param ctx Context
   * @param sc boolean
   * @return Object 参数表达式为空时返回true，否则返回false
   */
	  public Object calculate(Context ctx, boolean sc){
		Object rlt = false;
	    MessageManager mb;
	    if (paramList.size() == 0) {
			mb = EngineMessage.get();
			throw new ReportError("ISNA" +
			                               mb.getMessage("function.missingParam"));
		}
	      Expression param = (Expression) paramList.get(0);
	      if (param == null) {
	        mb = EngineMessage.get();
	        throw new ReportError("ISNA" +
	                              mb.getMessage("function.invalidParam"));
	      }
	      param = (Expression) paramList.get(0);
	      if (Variant2.getValue(param.calculate(ctx, sc), false, sc) == null) {
	        	rlt = true;
	      }
	      return rlt;
			
	  }
}
