/*
 * Turns a JSON text value into a Date with the shared UC_TIME_FORMAT. Text that does not match the
 * format is logged and gives null, so one bad date does not fail the whole object.
 */
package com.nd.smartcan.accountclient.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.nd.smartcan.accountclient.UCManagerConstant;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

public class UcDateDeserializer extends JsonDeserializer<Date> {

	private static final String TAG = "UcDateDeserializer";
	
	@Override
	public Date deserialize(JsonParser parser, DeserializationContext context)
			throws IOException, JsonProcessingException {
		
		Date date = null;
		
		// The raw token text is parsed as is, without trimming or checking for an empty string.
		String text = parser.getText();
		try {
			date = UCManagerConstant.UC_TIME_FORMAT.parse(text);
		} catch (ParseException e) {
			Logger.w(TAG, "deserialize:" + e.getMessage());
		}
		return date;

	}

}
