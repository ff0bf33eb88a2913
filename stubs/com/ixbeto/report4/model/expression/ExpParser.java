// Part of the report engine stand-in: a small parser for the data-set expressions functions build.
// Grammar: or := and ('||' and)* ; and := not ('&&' not)* ; not := '!' not | cmp ;
// cmp := term (('=='|'='|'!='|'<>'|'>='|'<='|'>'|'<') term)? ;
// term := "text" | 'text' | number | true | false | null | field | like(term, term) | '(' or ')'.
// Text literals end at the next quote of the same kind (no escapes). In like, '*' matches any
// run of characters and '?' one character; case is ignored when caseSensitive is false.
package com.ixbeto.report4.model.expression;

import com.ixbeto.base4.util.ReportError;
import com.ixbeto.report4.dataset.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

class ExpParser {
	interface Node {
		Object eval(Row row, boolean caseSensitive);
	}

	private final String src;
	private final List<String> tokens = new ArrayList<String>();
	private int pos;

	ExpParser(String src) {
		this.src = src == null ? "" : src;
		tokenize();
	}

	Node parse() {
		Node n = parseOr();
		if (pos < tokens.size())
			throw error("unexpected " + tokens.get(pos));
		return n;
	}

	private void tokenize() {
		int i = 0;
		while (i < src.length()) {
			char c = src.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '"' || c == '\'') {
				int end = src.indexOf(c, i + 1);
				if (end < 0)
					throw error("unclosed text");
				tokens.add(src.substring(i, end + 1));
				i = end + 1;
			} else if (Character.isLetterOrDigit(c) || c == '_' || c == '.') {
				int j = i;
				while (j < src.length() && (Character.isLetterOrDigit(src.charAt(j)) || src.charAt(j) == '_'
						|| src.charAt(j) == '.'))
					j++;
				tokens.add(src.substring(i, j));
				i = j;
			} else {
				String two = i + 1 < src.length() ? src.substring(i, i + 2) : "";
				if (two.equals("==") || two.equals("!=") || two.equals("<>") || two.equals(">=")
						|| two.equals("<=") || two.equals("&&") || two.equals("||")) {
					tokens.add(two);
					i += 2;
				} else if ("=<>!(),".indexOf(c) >= 0) {
					tokens.add(String.valueOf(c));
					i++;
				} else {
					throw error("unexpected character " + c);
				}
			}
		}
	}

	private ReportError error(String what) {
		return new ReportError("expression " + src + ": " + what);
	}

	private String peek() {
		return pos < tokens.size() ? tokens.get(pos) : null;
	}

	private String next() {
		if (pos >= tokens.size())
			throw error("unexpected end");
		return tokens.get(pos++);
	}

	private void expect(String t) {
		String n = next();
		if (!n.equals(t))
			throw error("expected " + t + " but found " + n);
	}

	private Node parseOr() {
		Node left = parseAnd();
		while ("||".equals(peek())) {
			next();
			final Node l = left, r = parseAnd();
			left = (row, sc) -> Variant2.isTrue(l.eval(row, sc)) || Variant2.isTrue(r.eval(row, sc));
		}
		return left;
	}

	private Node parseAnd() {
		Node left = parseNot();
		while ("&&".equals(peek())) {
			next();
			final Node l = left, r = parseNot();
			left = (row, sc) -> Variant2.isTrue(l.eval(row, sc)) && Variant2.isTrue(r.eval(row, sc));
		}
		return left;
	}

	private Node parseNot() {
		if ("!".equals(peek())) {
			next();
			final Node n = parseNot();
			return (row, sc) -> !Variant2.isTrue(n.eval(row, sc));
		}
		return parseCompare();
	}

	private Node parseCompare() {
		final Node l = parseTerm();
		final String op = peek();
		if (op == null || !(op.equals("==") || op.equals("=") || op.equals("!=") || op.equals("<>")
				|| op.equals(">=") || op.equals("<=") || op.equals(">") || op.equals("<")))
			return l;
		next();
		final Node r = parseTerm();
		return (row, sc) -> {
			int c = Variant2.compare(l.eval(row, sc), r.eval(row, sc), sc);
			switch (op) {
			case "==":
			case "=":
				return c == 0;
			case "!=":
			case "<>":
				return c != 0;
			case ">=":
				return c >= 0;
			case "<=":
				return c <= 0;
			case ">":
				return c > 0;
			default:
				return c < 0;
			}
		};
	}

	private Node parseTerm() {
		final String t = next();
		char c = t.charAt(0);
		if (t.equals("(")) {
			Node n = parseOr();
			expect(")");
			return n;
		}
		if (c == '"' || c == '\'') {
			final String s = t.substring(1, t.length() - 1);
			return (row, sc) -> s;
		}
		if (Character.isDigit(c) || (c == '.' && t.length() > 1)) {
			final Object num;
			try {
				num = t.matches("\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
			} catch (NumberFormatException e) {
				throw error("bad number " + t);
			}
			return (row, sc) -> num;
		}
		if (!(Character.isLetter(c) || c == '_'))
			throw error("unexpected " + t);
		if ("(".equals(peek())) {
			next();
			List<Node> args = new ArrayList<Node>();
			if (!")".equals(peek())) {
				args.add(parseOr());
				while (",".equals(peek())) {
					next();
					args.add(parseOr());
				}
			}
			expect(")");
			return function(t, args);
		}
		if (t.equals("true") || t.equals("false")) {
			final Boolean b = Boolean.valueOf(t);
			return (row, sc) -> b;
		}
		if (t.equals("null"))
			return (row, sc) -> null;
		return (row, sc) -> {
			if (row == null || row.getDataSet().getColNo(t) == 0)
				throw error("unknown field " + t);
			return row.getData(t);
		};
	}

	private Node function(String name, final List<Node> args) {
		if (name.equalsIgnoreCase("like")) {
			if (args.size() != 2)
				throw error("like takes 2 parameters");
			return (row, sc) -> {
				Object v = args.get(0).eval(row, sc);
				Object p = args.get(1).eval(row, sc);
				if (v == null || p == null)
					return false;
				return wildcard(p.toString(), sc).matcher(v.toString()).matches();
			};
		}
		throw error("unknown function " + name);
	}

	private static Pattern wildcard(String pattern, boolean caseSensitive) {
		StringBuilder re = new StringBuilder();
		for (char ch : pattern.toCharArray()) {
			if (ch == '*')
				re.append(".*");
			else if (ch == '?')
				re.append('.');
			else
				re.append(Pattern.quote(String.valueOf(ch)));
		}
		int flags = Pattern.DOTALL | (caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		return Pattern.compile(re.toString(), flags);
	}
}
