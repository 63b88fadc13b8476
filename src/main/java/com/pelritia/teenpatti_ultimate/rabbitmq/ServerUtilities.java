/*
 * Broker settings shared by the RabbitMQ tasks in this package.
 */
package com.pelritia.teenpatti_ultimate.rabbitmq;

public class ServerUtilities {
	/**
	 * Taken from the server.host system property when it is set, otherwise from the literal
	 * default.
	 */
	public static final String HOST = System.getProperty("server.host", "203.0.113.17");
	public static final String PASSWORD = "YOUR_PASSWORD";
	public static final String USER_NAME = "guest";
	public static final String PORT_NUMBER = "5672";
	public static final String VIRTUAL_HOST = "appvhost";
	public static final String QUEUE_NAME = "queueTest";
	public static final String EXCHANGE_NAME = "exchangeTest";
	/**
	 * Every exchange these tasks declare without an explicit type is fanout, so routing keys are
	 * ignored.
	 */
	public static final String EXCHANGE_TYPE = "fanout";
	/**
	 * Request and response exchange names are these prefixes plus the name passed for each call.
	 */
	public static final String MESSAGE_TO_SERVER_SERVICE="USER_REQUEST_FOR_";
	public static final String MESSAGE_FROM_SERVER_SERVICE="RESPONSE_EXCHANGE_NAME_";
	
	public static String TABLE_NAME = "";
}
