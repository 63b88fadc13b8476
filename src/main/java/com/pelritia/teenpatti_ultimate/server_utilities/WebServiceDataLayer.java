/*
 * An immutable holder of the four values a SOAP call needs: endpoint URL, namespace, method name
 * and SOAP action. They are set once in the constructor and only read through getters.
 */
package com.pelritia.teenpatti_ultimate.server_utilities;

public class WebServiceDataLayer {
    private String url;
    private String namespace;
    private String methodName;
    private String soapAction;

    public WebServiceDataLayer(String url, String namespace, String methodName, String soapAction) {
        this.url = url;
        this.namespace = namespace;
        this.methodName = methodName;
        this.soapAction = soapAction;
    }

    public String getUrl() {
        return url;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getSoapAction() {
        return soapAction;
    }
}
