/*
 * SOAPAction values, each formed as the service namespace followed by the MethodName constant.
 * Renaming an operation in MethodName therefore changes its action too, and the transport sends
 * one with each call.
 */
package com.pelritia.teenpatti_ultimate.server_utilities;

public class SoapAction {
    public static class User {
        public static final String LOGIN = WebServiceUrl.NAMESPACE + MethodName.User.LOGIN;
        public static final String UPDATE_RATING = WebServiceUrl.NAMESPACE + MethodName.User.UPDATE_RATING;
        public static final String UPDATE_PROFILE = WebServiceUrl.NAMESPACE + MethodName.User.UPDATE_PROFILE;
    }

    public static class Register {
        public static final String REGISTER = WebServiceUrl.NAMESPACE + MethodName.Register.REGISTER;
    }

    public static class Report {
        public static final String ADD_GENERATED_INCOME_REPORT = WebServiceUrl.NAMESPACE + MethodName.Report.ADD_GENERATED_INCOME_REPORT;
    }
}
