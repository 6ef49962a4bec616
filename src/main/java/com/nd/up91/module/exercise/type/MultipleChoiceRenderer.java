/*
 * Multiple-choice variant of the single-choice renderer. The option group allows several
 * selections, and every checked index becomes a letter.
 */
package com.nd.up91.module.exercise.type;

import java.util.List;

/**问题类型：多选*/
public class MultipleChoiceRenderer extends SingleChoiceRenderer {

	@Override
	protected boolean isSingleMode() {
		return false;
	}
	@Override
	public String convertChecksToAnswer(List<Integer> checks) {
		String answer = "";
		if (checks != null && checks.size() > 0) {
			for (int i=0; i<checks.size(); i++) {				
				// 65 is 'A', so the checks [0, 2] produce "AC", in list order.
				answer += (char)(65 + checks.get(i));
			}
		}
		return answer;
	}

}
