// Stand-in for the report engine's ILetterSpacing: the renderer asks it the extra space before a character.
package com.ixbeto.report4.usermodel;

public interface ILetterSpacing {
	int calc(int index, String text, int spacing, int length);
}
