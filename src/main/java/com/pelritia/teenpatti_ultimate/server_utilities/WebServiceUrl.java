/*
 * Endpoint addresses of the services, each formed from an HTTP base on the shared host and port
 * 8087 plus a service path. NAMESPACE also prefixes every SOAPAction.
 */
package com.pelritia.teenpatti_ultimate.server_utilities;

import com.pelritia.teenpatti_ultimate.rabbitmq.ServerUtilities;

public class WebServiceUrl {
    // Common
    public static final String IP = "http://" + ServerUtilities.HOST + ":8087/";
    public static final String NAMESPACE = "http://tempuri.org/";

    // Web Services
    public static final String REGISTER = IP + "Register.asmx";
    public static final String USER = IP + "user.asmx";
    public static final String REPORT = IP + "Report.asmx";

    // Static Display
    public static final String PRIVACY_POLICY = "http://www.google.com";
    public static final String SUPPORT = "http://www.google.com";
    public static final String TERMS_AND_CONDITION = "http://www.google.com";
}
