/*
 * Pairs each operation with its endpoint. Every method returns a new WebServiceDataLayer built
 * from endpoint URL, namespace, method name and SOAP action, in that argument order.
 * ExecuteAsyncRequest uses it to build the body, and AsyncRequest uses it to post.
 */
package com.pelritia.teenpatti_ultimate.server_utilities;

public class WebServiceAccessLayer {
    // User
    public static WebServiceDataLayer getLogin() {
        // The three User operations share the same endpoint and differ only in method name and
        // action.
        return new WebServiceDataLayer(WebServiceUrl.USER, WebServiceUrl.NAMESPACE,
                MethodName.User.LOGIN, SoapAction.User.LOGIN);
    }

    public static WebServiceDataLayer getUpdateRating() {
        return new WebServiceDataLayer(WebServiceUrl.USER, WebServiceUrl.NAMESPACE,
                MethodName.User.UPDATE_RATING, SoapAction.User.UPDATE_RATING);
    }

    public static WebServiceDataLayer getUpdateProfile() {
        return new WebServiceDataLayer(WebServiceUrl.USER, WebServiceUrl.NAMESPACE,
                MethodName.User.UPDATE_PROFILE, SoapAction.User.UPDATE_PROFILE);
    }

    // Register
    public static WebServiceDataLayer getRegister() {
        return new WebServiceDataLayer(WebServiceUrl.REGISTER, WebServiceUrl.NAMESPACE,
                MethodName.Register.REGISTER, SoapAction.Register.REGISTER);
    }

    // Report
    public static WebServiceDataLayer getAddGeneratedIncomeReport() {
        return new WebServiceDataLayer(WebServiceUrl.REPORT, WebServiceUrl.NAMESPACE,
                MethodName.Report.ADD_GENERATED_INCOME_REPORT, SoapAction.Report.ADD_GENERATED_INCOME_REPORT);
    }
}
