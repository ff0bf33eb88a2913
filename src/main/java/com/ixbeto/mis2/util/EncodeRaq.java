/*
 * A report-engine function that takes exactly one expression, evaluates it in the current context,
 * and returns the Base64 encoding of its string form. A null value returns null. No argument, more
 * than one argument, or a null parameter raises ReportError prefixed with "encode:".
 */
package com.ixbeto.mis2.util;

import com.ixbeto.base4.resources.EngineMessage;
import com.ixbeto.base4.resources.MessageManager;
import com.ixbeto.base4.util.ReportError;
import com.ixbeto.report4.model.expression.Expression;
import com.ixbeto.report4.model.expression.Function;
import com.ixbeto.report4.model.expression.Variant2;
import com.ixbeto.report4.usermodel.Context;
import com.ixrotor.common.util.Base64Util;

public class EncodeRaq extends Function {
	public Object calculate(Context ctx,boolean isInput) {
		if (paramList.size() < 1) {
			MessageManager mm = EngineMessage.get();
			throw new ReportError("encode:" + mm.getMessage("function.missingParam"));
		}
		if (paramList.size() > 1) {
			throw new ReportError("encode:" + "this custom function allows only one param!");
		}
		Expression param1 = (Expression) paramList.get(0);
		if (param1 == null) {
			MessageManager mm = EngineMessage.get(ctx.getLocale());
			throw new ReportError("encode:" + mm.getMessage("function.invalidParam"));
		}
		Object result1 = Variant2.getValue(param1.calculate(ctx,isInput),false,isInput);
		if (result1 == null) {
			return null;
		}
		// Because toString is encoded, a numeric result such as 12 is encoded as the text "12".
		return Base64Util.Base64Encode(result1.toString());
	}
	
}
