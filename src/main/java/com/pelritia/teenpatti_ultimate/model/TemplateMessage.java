/*
 * Pairs a numeric ID with the text of a message template.
 */
package com.pelritia.teenpatti_ultimate.model;

public class TemplateMessage {

	private int templateMessageId;
	private String templateMessage;
	
	public TemplateMessage(){}
	
	public TemplateMessage(int templateMessageId, String templateMessage) {
		this.templateMessageId = templateMessageId;
		this.templateMessage = templateMessage;
	}
	
	public int getTemplateMessageId() {
		return templateMessageId;
	}
	public void setTemplateMessageId(int templateMessageId) {
		this.templateMessageId = templateMessageId;
	}
	public String getTemplateMessage() {
		return templateMessage;
	}
	public void setTemplateMessage(String templateMessage) {
		this.templateMessage = templateMessage;
	}
	
	/**
	 * Returns only the template text, so wherever this object is turned into a string the text
	 * shows and the ID does not; it is null after the empty constructor.
	 */
	@Override
	public String toString() {
		return templateMessage;
	}
}
