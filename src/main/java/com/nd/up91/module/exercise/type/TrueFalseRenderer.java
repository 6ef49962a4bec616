/*
 * Presents a true/false question as a single-choice question with two fixed labels and no letter
 * prefixes. Answers are stored as the label text itself: index 0 maps to the first label and index
 * 1 to the second.
 */
package com.nd.up91.module.exercise.type;

import com.nd.up91.module.exercise.data.Question;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrueFalseRenderer extends SingleChoiceRenderer {

	private static final String[] CHOICE_LABELS = { "对", "错" }; 

	@Override
	protected List<String> getOptions(Question question) {
		return Arrays.asList(CHOICE_LABELS);
	}
	
	@Override
	protected boolean isShowAlpha() {
		return false;
	}

	@Override
	public String convertChecksToAnswer(List<Integer> checks) {
		String answer = "";
		if (checks != null && checks.size() > 0) {
			int index = checks.get(0);
			// Any index other than 0 or 1 leaves the answer empty.
			if (index >= 0 && index <= 1)
				answer = CHOICE_LABELS[index];
		}
		return answer;
	}

	@Override
	public List<Integer> convertAnswerToChecks(String answer) {
		List<Integer> checks = new ArrayList<Integer>();
		for (int i=0; i<CHOICE_LABELS.length; i++) {
			// Only an exact label match yields a check, so any other string, including the empty
			// one, gives an empty list.
			if (CHOICE_LABELS[i].equals(answer)) {
				checks.add(i);
			}
		}
		return checks;
	}

}
