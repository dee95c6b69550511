/*
 * Builds the JavaScript text that installs the bridge object named by getJsBridgeName on window.
 * The script is wrapped in a self-running function that returns early if that object already
 * exists, so injecting it twice has no effect. For each annotated method of every registered
 * interface object, it adds a stub that stores any callbacks under a fresh id and calls
 * nativeDispatch with the class name, method name, serialized data and that id. The stub's on
 * function later routes a result to those stored callbacks.
 */
package com.core.web

import com.core.web.base.BaseWebView
import common.reflect.method.util.MethodUtils

/**
 *   js函数注入脚本构建类
 */
class JsBridgeScriptBuilder(private val webView: BaseWebView) {

    fun buildScript(): String {
        val injectScript = StringBuffer()
        val innerName = webView.getInnerJavascriptInterfaceName()
        injectScript.append(
            """
		(function(){
			if(window.${webView.getJsBridgeName()}){
				return;
			}

			var id = 0;
			
			var jsCallNativeSuccessCallback = {};
			var jsCallNativeFailCallback = {};

"""
        )

        // undefined and functions become ""; objects are JSON-stringified, with "" if that throws,
        // for example on a cycle; null is typeof 'object' and becomes "null"; other values pass
        // through unchanged.
        injectScript.append(
            """			function dataToString(params) {
				var resultParams;
				if (typeof params === 'undefined' || typeof params === 'function') {
					resultParams = "";
				} else if (typeof params === 'object') {
					try {
						resultParams = JSON.stringify(params);
					} catch (e) {
						console.log(e);
						resultParams = "";
					}
				} else {
					resultParams = params;
				}
				return resultParams;
			}

"""
        )

        // Ids are the method name, current milliseconds and a counter: "getInfo" at time 1000 with
        // counter 3 gives "getInfo10003"; the counter keeps calls made in the same millisecond
        // distinct.
        injectScript.append(
            """			function getCallbackId(methodName) {
				var timestamp = new Date().getTime();
				id++;
				return String(methodName + timestamp + id);
			}

"""
        )

        // Accepts (data), (success), (data, success), (success, fail) and (data, success, fail);
        // any other argument shape sends "" and stores no callbacks.
        injectScript.append(
            """			function handleCallbackDataAndParams(params, cbId) {
				var paramsData = "";
				if (params && params.length) {
					if (params.length == 1 && typeof params[0] != 'function') {
						paramsData = dataToString(params[0]);
					} else if (params.length == 1 && typeof params[0] === 'function') {
						jsCallNativeSuccessCallback[cbId] = params[0];
					} else if (params.length == 2 && typeof params[0] != 'function' && typeof params[1] === 'function') {
						paramsData = dataToString(params[0]);
						jsCallNativeSuccessCallback[cbId] = params[1];
					} else if (params.length == 2 && typeof params[0] === 'function' && typeof params[1] === 'function') {
						jsCallNativeSuccessCallback[cbId] = params[0];
						jsCallNativeFailCallback[cbId] = params[1];
					} else if (params.length == 3 && typeof params[0] != 'function' && typeof params[1] === 'function' && typeof params[
							2] === 'function') {
						paramsData = dataToString(params[0]);
						jsCallNativeSuccessCallback[cbId] = params[1];
						jsCallNativeFailCallback[cbId] = params[2];
					}
				}
				return paramsData;
			}

"""
        )

        // Looks for the inner interface on the current window first, then falls back to the object
        // expression returned by webView.getWindow().
        injectScript.append(
            """		function getWindow(){
			if (window.${innerName}) {
				return window.${innerName};
			}else{
				return ${webView.getWindow()}.${innerName};
			}
		}

"""
        )

        injectScript.append(
            """			window.${webView.getJsBridgeName()} = {
"""
        )
        // All objects share one object literal, so a method name that appears in two objects keeps
        // only the later stub.
        for (bean in webView.getJavascriptInterfaceList()) {
            val methodList = MethodUtils.getAnnotatedMethods(
                bean.`object`,
                "JavascriptInterface"
            )
            // Objects with no annotated methods contribute no stubs.
            if (methodList != null) {
                for (method in methodList) {
                    injectScript.append(
                        """			${method.name}: function() {
					var cbId = getCallbackId("${method.name}");
					var paramsData = handleCallbackDataAndParams(arguments, cbId);
				return getWindow().nativeDispatch("${bean.`object`.javaClass.name}", "${method.name}", paramsData, cbId);
			},
"""
                    )
                }
            }
        }
        // on looks up callbacks by cbId, parses a string result as JSON, calls success when code
        // is 0 and fail otherwise, and drops both only when deleteId is truthy, so callbacks can
        // receive several results; any parse or callback error is rethrown as one generic Error.
        injectScript.append(
            """				on: function(cbId, result, deleteId) {
					console.log("cbId:" + cbId+",返回结果：" + JSON.stringify(result));
					var success = jsCallNativeSuccessCallback[cbId];
					var fail = jsCallNativeFailCallback[cbId];
					try {
						var resultData = result;
						if (typeof result == 'string') {
							resultData = JSON.parse(result);
						}
						if (resultData.code == 0 && success) {
							success(resultData);
						}
						if (resultData.code != 0 && fail) {
							fail(resultData);
						}
						if (deleteId) {
							delete jsCallNativeSuccessCallback[cbId];
							delete jsCallNativeFailCallback[cbId];
						}
					} catch (e) {
						throw new Error("回调数据异常");
					}
				},
				dataToString:dataToString,
				getWindow:getWindow
			}

		})();

"""
        )

        return injectScript.toString()
    }
}
