/*
 * Report function that evaluates its first argument in the current context, parses the value as an
 * integer and returns it boxed; no arguments or a null first argument raise a ReportError with a
 * localized message prefixed by "encrypt:", and a null value returns null.
 */
package com.ixbeto.custom;

import com.ixbeto.base4.resources.EngineMessage;
import com.ixbeto.base4.resources.MessageManager;
import com.ixbeto.base4.util.ReportError;
import com.ixbeto.report4.model.expression.Expression;
import com.ixbeto.report4.model.expression.Function;
import com.ixbeto.report4.model.expression.Variant2;
import com.ixbeto.report4.usermodel.Context;

public class WhichWeek extends Function {
  public Object calculate(Context ctx, boolean isInput) {
    // 判断传入的参数至少要有一个
    if (paramList.size() < 1) {
      MessageManager mm = EngineMessage.get();
      throw new ReportError("encrypt:"
          + mm.getMessage("function.missingParam"));
    }
    // 取传入的第一个参数值
    Expression param1 = (Expression) paramList.get(0);
    if (param1 == null) {
      MessageManager mm = EngineMessage.get();
      throw new ReportError("encrypt:"
          + mm.getMessage("function.invalidParam"));
    }
    // 取回参数值
    Object result1 = Variant2.getValue(param1.calculate(ctx, isInput), false,
        isInput);
    if (result1 == null)
      return null;
    // Text such as "3.5" or "abc" makes parseInt throw NumberFormatException, which is not
    // converted to a ReportError.
    int i = Integer.parseInt(result1.toString());
    for(long k=0;k<1000000;k++){
    	System.out.println(k);
    }
    return new Integer(i);
  }
}
