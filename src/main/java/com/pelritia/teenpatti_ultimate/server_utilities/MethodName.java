/*
 * Names of the server's SOAP operations, grouped by service. Each one also serves as the response
 * label handed to OnAsyncRequestComplete and as the suffix of the matching SoapAction.
 */
package com.pelritia.teenpatti_ultimate.server_utilities;

public class MethodName {

    public static class User {
        public static final String LOGIN = "chk_login";
        public static final String UPDATE_RATING = "update_ratings";
        public static final String UPDATE_PROFILE = "update_profile";
    }

    public static class Register {
        public static final String REGISTER = "registerMember";
    }

    public static class Report {
        public static final String ADD_GENERATED_INCOME_REPORT = "AddGeneratedIncomeReport";
    }
}
