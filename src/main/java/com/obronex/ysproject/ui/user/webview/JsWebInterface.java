/*
 * Bridges page JavaScript to the hosting activity: each method marked @JavascriptInterface takes
 * the page's string (or nothing) and passes it to the matching handler on the activity. The
 * handler is picked at call time by checking whether the activity is an AllAgreementActivity or a
 * WebViewActivity; for any other activity type the call does nothing. JavaScript reaches these
 * methods on a WebView background thread, not the main thread. So most of them post their work
 * with runOnUiThread. jsToAppMethod, jsToAppJump, jsOpenGoodDetileMethod, jsToAppGoLogin and
 * jsToAppMethodParams run their work on that calling thread instead.
 */
package com.obronex.ysproject.ui.user.webview;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.obronex.ysproject.ui.WebViewActivity;
import com.obronex.ysproject.ui.user.AllAgreementActivity;
import com.obronex.ysproject.utils.QrResolution;

/**
 * js 和 java中间 桥梁
 */
public class JsWebInterface {

    /**
     * Host activity whose runtime type decides, on every call, which handler method receives the
     * page's data.
     */
    private Activity activity;
    private MyWebView webView;

    /**
     * The activity is held for as long as the page can call into this object, so every call
     * reaches the activity given here.
     */
    public JsWebInterface(Activity activity, MyWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Runs directly on the JavaScript bridge thread rather than being posted, so onNewUser must
     * cope with being called off the main thread.
     */
    @JavascriptInterface
    public void jsToAppMethod(final String info){
        if (activity instanceof AllAgreementActivity) {
            ((AllAgreementActivity) activity).onNewUser(info);
        } else if (activity instanceof WebViewActivity) {
            ((WebViewActivity) activity).onNewUser(info);
        }
    }

    @JavascriptInterface
    public void jsToAppJump(final String info){
        if (activity instanceof AllAgreementActivity) {
            QrResolution qrResolution = new QrResolution(activity, "https://www.appdomain.example/?"+info);
            qrResolution.resolution();
        } else if (activity instanceof WebViewActivity) {
            QrResolution qrResolution = new QrResolution(activity, "https://www.appdomain.example/?"+info);
            qrResolution.resolution();
        }
    }

    /**
     * Called directly on the bridge thread like jsToAppMethod; only the two known host types get
     * openGoodDetile, any other activity ignores it.
     */
    @JavascriptInterface
    public void jsOpenGoodDetileMethod(final String info){
        if (activity instanceof AllAgreementActivity) {
            ((AllAgreementActivity) activity).openGoodDetile(info);
        } else if (activity instanceof WebViewActivity) {
            ((WebViewActivity) activity).openGoodDetile(info);
        }
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void jsToAppShare(final String data){
        // Posted to the main thread because toShare is run from the activity and may touch views,
        // which must not be changed from the bridge thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof AllAgreementActivity) {
                    ((AllAgreementActivity) activity).toShare(data);
                } else if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).toShare(data);
                }
            }
        });
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void jsToAppNewShare(final String data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a WebViewActivity host handles this share; when the page runs inside an
                // AllAgreementActivity the call is dropped silently.
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).getShareImg(data);
                }
            }
        });
    }

    /**
     * 开团分享
     */
    @JavascriptInterface
    public void jsToAppActivityShare(final String data) {
        // Posted to the main thread; group-share images are produced only by a WebViewActivity
        // host.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).getGroupShareImg(data);
                }
            }
        });
    }

    /**
     * 分享图片
     */
    @JavascriptInterface
    public void jsToAppActivityNewShare(final String data) {
        // Posted like the other share calls; the raw data string is handed to shareImg unchanged.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).shareImg(data);
                }
            }
        });
    }

    /**
     * 发圈或群分享
     */

    @JavascriptInterface
    public void jsToAppDrawShare(final String data) {
        // Only a WebViewActivity host draws the share; the data string is passed through without
        // parsing here.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).drawShare(data);
                }
            }
        });
    }

    /**
     * 跳转到微信
     * @param data  跳转地址
     */
    @JavascriptInterface
    public void jsToJumpWX(final String data){
        // data is the jump address the page supplies, forwarded as-is to the activity's method of
        // the same name on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).jsToJumpWX(data);
                }
            }
        });
    }

    /**
     * 绑定微信
     */
    @JavascriptInterface
    public void jsToAppActivityBindWeChat() {
        // Takes no arguments from the page; the bind flow is started entirely by the
        // WebViewActivity host on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebViewActivity ) {
                    ((WebViewActivity) activity).bindWeChat();
                }
            }
        });
    }

    /**
     * 去登录
     */
    @JavascriptInterface
    public void jsToAppGoLogin() {
        // Logged before dispatch, so a log line appears even when the host is neither known type
        // and nothing else happens.
        Log.e("aa", "-------jsToAppGoLogin---->>>");
        // Unlike most calls here, toLogin is invoked directly on the bridge thread rather than
        // posted to the main thread.
        if (activity instanceof AllAgreementActivity) {
            ((AllAgreementActivity) activity).toLogin();
        } else if (activity instanceof WebViewActivity) {
            ((WebViewActivity) activity).toLogin();
        }
    }

    /**
     * 订单确认
     */
    @JavascriptInterface
    public void jsToOrderConfirm(final String msg) {
        // The message is logged in full before the UI-thread hop, so the log shows what the page
        // sent even if no handler runs.
        Log.e("aa", "-------jsToOrderConfirm---->>>" + msg);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only an AllAgreementActivity host confirms orders here; in a WebViewActivity
                // this call has no effect.
                if (activity instanceof AllAgreementActivity) {
                    ((AllAgreementActivity) activity).orderConfirm(msg);
                }
            }
        });
    }


    /**
     * 分享
     */
    @JavascriptInterface
    public void jsToDrawhare(final String msg) {
        // Logs the page's message, then posts the share to the main thread.
        Log.e("aa", "-------jsToDrawhare---->>>" + msg);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both host types implement drawhare, so this share works from either activity.
                if (activity instanceof AllAgreementActivity) {
                    ((AllAgreementActivity) activity).drawhare(msg);
                } else if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).drawhare(msg);
                }
            }
        });

    }

    /**
     * 支付
     */
    @JavascriptInterface
    public void jsToAppShopAdminPay(final String info){
        // The payment info is logged, then handed on the main thread to goPayThod, which only a
        // WebViewActivity host provides.
        Log.e("aa","-------jsToAppShopAdminPay---->>>"+info);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).goPayThod(info);
                }
            }
        });
    }

    /**
     * 退出当前页面
     */
    @JavascriptInterface
    public void jsFinish(){
        // Posted because ending the activity must happen on the main thread; the activity's own
        // jsFinish decides how the page closes.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).jsFinish();
                }
            }
        });
    }

    /**
     * 扫描
     */
    @JavascriptInterface
    public void jsToAppScanning(final String data) {
        // The scan request data goes to qcCode on the main thread, and only when a WebViewActivity
        // hosts the page.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).qcCode(data);
                }
            }
        });
    }

    /**
     * 获取url参数
     */

    @JavascriptInterface
    public String jsToAppMethodParams() {
         // Returns synchronously, so the value comes back to the page as the result of its
         // JavaScript call; getUrlParams therefore runs on the bridge thread.
         if (activity instanceof WebViewActivity) {
             return ((WebViewActivity) activity).getUrlParams();
        }
        // Any host other than WebViewActivity gets this fixed text instead of parameters, so the
        // page must check for it.
        return "无参数";
    }

    /**
     * 提交订单
     */
    @JavascriptInterface
    public void jsToConfirmAnOrder(final String msg) {
        // Logs the order message, then submits it through confirmOrder on the main thread.
        Log.e("aa", "-------jsToConfirmAnOrder---->>>" + msg);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).confirmOrder(msg);
                }
            }
        });
    }

    /**
     * 拨打电话
     */
    @JavascriptInterface
    public void jsToPhoneCall(final String msg) {
        // The phone data is logged and then passed to phoneCall on the main thread, so any dialing
        // UI opens from there.
        Log.e("aa", "-------jsToPhoneCall---->>>" + msg);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).phoneCall(msg);
                }
            }
        });
    }

    /**
     * 文件选择
     */
    @JavascriptInterface
    public void jsToFileChoose(final String msg) {
        // File choosing needs an activity-driven picker, so the request is posted to the main
        // thread and handled only by WebViewActivity.
        Log.e("aa", "-------jsToFileChoose---->>>" + msg);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).fileChoose(msg);
                }
            }
        });
    }

    /**
     * 进入购物车界面
     */
    @JavascriptInterface
    public void jsToAppShoppingCart() {
        // No data comes from the page; opening the cart is left entirely to the WebViewActivity
        // host.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).jsToAppShoppingCart();
                }
            }
        });
    }

    /**
     * 跳转带有参数
     */
    @JavascriptInterface
    public void jsToAppJumpWithParams(final String data) {
        // The data string is forwarded unchanged; any parsing of the jump parameters happens in
        // the activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).jsToAppJumpWithParams(data);
                }
            }
        });
    }

    /**
     * 进入订单列表页
     */
    @JavascriptInterface
    public void jsToOrderList(final String data) {
        // Posted to the main thread so the activity can open the order list from there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).jsToOrderList(data);
                }
            }
        });
    }

    /**
     * 联系店主
     */
    @JavascriptInterface
    public void jsToContactAdminCustomer(final String data) {
        // The contact data passes straight through to the WebViewActivity handler of the same
        // name.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).jsToContactAdminCustomer(data);
                }
            }
        });
    }

    /**
     * 优惠卷跳转
     */
    @JavascriptInterface
    public void jsToCouponSkip(final String data) {
        // Coupon jump data is forwarded on the main thread; other hosts ignore the call.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).jsToCouponSkip(data);
                }
            }
        });
    }

    /**
     * 直播
     */
    @JavascriptInterface
    public void jsToLive(final String data) {
        // The live-stream request is handled only by a WebViewActivity host, on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).jsToLive(data);
                }
            }
        });
    }

    /**
     * Long-press image info from the page is posted to the main thread for the WebViewActivity
     * handler.
     */
    @JavascriptInterface
    public void jsToImageLongPress(final String info){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).jsToImageLongPress(info);
                }
            }
        });
    }

    /**
     * Takes no arguments; the location request is started by the WebViewActivity host from the
     * main thread.
     */
    @JavascriptInterface
    public void jsToGetLocation(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).jsToGetLocation();
                }
            }
        });
    }

    /**
     * The map request info is passed unchanged to jsToMapApp on the main thread.
     */
    @JavascriptInterface
    public void jsToMapApp(final String info){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).jsToMapApp(info);
                }
            }
        });
    }

    /**
     * The download info is forwarded on the main thread; only a WebViewActivity host starts the
     * download.
     */
    @JavascriptInterface
    public void jsToDownloadFile(final String info){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).jsToDownloadFile(info);
                }
            }
        });
    }

}
