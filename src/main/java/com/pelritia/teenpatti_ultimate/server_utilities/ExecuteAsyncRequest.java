/*
 * Builds and starts one SOAP request for each server operation. Each method gets the endpoint
 * description and creates a request object named by its namespace and method name. It then adds
 * the arguments under the service's parameter keys and starts an AsyncRequest. That task's
 * response label is the matching MethodName constant, so one callback can tell the replies apart.
 * Results arrive later through OnAsyncRequestComplete, and the methods themselves return nothing.
 */
package com.pelritia.teenpatti_ultimate.server_utilities;

import android.app.Activity;
import android.support.v4.app.Fragment;

import org.ksoap2.serialization.SoapObject;

public class ExecuteAsyncRequest {

    /**
     * Holds only the most recently started task. Each call replaces it, and earlier tasks keep
     * running but are no longer referenced here.
     */
    public static AsyncRequest asyncRequest = null;

    public static void login(Activity activity, Fragment fragment, String facebookID, String facebookName, String facebookPhoto, String loginType, String deviceID, String gcmID, String ip, String osDetails) {
        // A fresh endpoint description per call; its namespace and method name become the request
        // element's name.
        WebServiceDataLayer webServiceDataLayer = WebServiceAccessLayer.getLogin();

        SoapObject dataObject = new SoapObject(
                webServiceDataLayer.getNamespace(),
                webServiceDataLayer.getMethodName());

        // Keys are sent verbatim as parameter element names, so they must match the service's
        // names exactly.
        dataObject.addProperty("strFacebookID", facebookID);
        dataObject.addProperty("strName", facebookName);
        dataObject.addProperty("strProfilePic", facebookPhoto);
        dataObject.addProperty("loginType", loginType);
        dataObject.addProperty("strDeviceID", deviceID);
        dataObject.addProperty("strGcmID", gcmID);
        dataObject.addProperty("strIP", ip);
        dataObject.addProperty("strOSDetails", osDetails);

        // When the fragment is non-null it receives the callback; the login label is shown in the
        // progress dialog.
        asyncRequest = new AsyncRequest(activity, fragment, dataObject, MethodName.User.LOGIN, ProgressLabel.LOGIN);
        asyncRequest.execute(webServiceDataLayer);
    }

    public static void updateRating(Activity activity, Fragment fragment, String userID, String ratings) {
        WebServiceDataLayer webServiceDataLayer = WebServiceAccessLayer.getUpdateRating();

        SoapObject dataObject = new SoapObject(
                webServiceDataLayer.getNamespace(),
                webServiceDataLayer.getMethodName());

        dataObject.addProperty("strUserID", userID);
        dataObject.addProperty("strRating", ratings);

        // UPDATING is shared with updateProfile, so the response label, not the progress text, is
        // what separates the two replies.
        asyncRequest = new AsyncRequest(activity, fragment, dataObject, MethodName.User.UPDATE_RATING, ProgressLabel.UPDATING);
        asyncRequest.execute(webServiceDataLayer);
    }

    public static void updateProfile(Activity activity, Fragment fragment, String userID, String name, String photo) {
        WebServiceDataLayer webServiceDataLayer = WebServiceAccessLayer.getUpdateProfile();

        SoapObject dataObject = new SoapObject(
                webServiceDataLayer.getNamespace(),
                webServiceDataLayer.getMethodName());

        dataObject.addProperty("strUserID", userID);
        dataObject.addProperty("strName", name);
        dataObject.addProperty("strPhoto", photo);

        asyncRequest = new AsyncRequest(activity, fragment, dataObject, MethodName.User.UPDATE_PROFILE, ProgressLabel.UPDATING);
        asyncRequest.execute(webServiceDataLayer);
    }

    public static void register(Activity activity, Fragment fragment, String sponsorID, int position, String ePin, int ePinType, String panCard, String userName, String address, String mobileNo, String country, String state, String pinCode, String email, String otp) {
        WebServiceDataLayer webServiceDataLayer = WebServiceAccessLayer.getRegister();

        SoapObject dataObject = new SoapObject(
                webServiceDataLayer.getNamespace(),
                webServiceDataLayer.getMethodName());

        dataObject.addProperty("strSponsor", sponsorID);
        // position and ePinType go in as int values, while every other argument here is a string.
        dataObject.addProperty("intPosition", position);
        dataObject.addProperty("strEpin", ePin);
        dataObject.addProperty("strEpinType", ePinType);
        dataObject.addProperty("strPancard", panCard);
        dataObject.addProperty("strUserName", userName);
        dataObject.addProperty("strAddress", address);
        dataObject.addProperty("strMobile", mobileNo);
        dataObject.addProperty("strCountry", country);
        dataObject.addProperty("strstate", state);
        dataObject.addProperty("strPincode", pinCode);
        dataObject.addProperty("strEmail", email);
        dataObject.addProperty("strOtp", otp);

        asyncRequest = new AsyncRequest(activity, fragment, dataObject, MethodName.Register.REGISTER, ProgressLabel.PROCESSING);
        asyncRequest.execute(webServiceDataLayer);
    }

    public static void addGeneratedIncomeReport(Activity activity, Fragment fragment, String userID) {
        WebServiceDataLayer webServiceDataLayer = WebServiceAccessLayer.getAddGeneratedIncomeReport();

        SoapObject dataObject = new SoapObject(
                webServiceDataLayer.getNamespace(),
                webServiceDataLayer.getMethodName());

        // The single parameter of this call, sent as the text given.
        dataObject.addProperty("intUserID", userID);

        asyncRequest = new AsyncRequest(activity, fragment, dataObject, MethodName.Report.ADD_GENERATED_INCOME_REPORT, ProgressLabel.PROCESSING);
        asyncRequest.execute(webServiceDataLayer);
    }
}
