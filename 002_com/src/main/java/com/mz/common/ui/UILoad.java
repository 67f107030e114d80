/*
 * Downloads small UI images (close buttons, logos and other icons) on background threads and
 * decodes each into the instance's bm field. It then posts that bitmap as Message.obj to a Handler
 * supplied by the caller. Each loader starts a thread only while bm is null, so once an instance
 * holds a decoded bitmap, further requests on it start nothing. The close-image loaders choose a
 * file-name suffix from the screen density and decode with scaling from the default density to the
 * device density. Static nested classes hold base URLs and image names, and a static helper scales
 * a size by density bucket.
 */
package com.mz.common.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

@TargetApi(Build.VERSION_CODES.DONUT)
public class UILoad {
    /**
     * Shared by every loader on this instance: it is written on the worker thread and read on the
     * calling thread as the gate that decides whether a download starts.
     */
    private Bitmap bm = null;
    public static final int LOGO_SIZE = 20;

    /**
     * Base folders, one per ad format. The loaders append an image name and a suffix such as
     * "_high.png". These fields are not final, so they can be reassigned at runtime.
     */
    public static class ImageBaseUrl{
        public static String MOVIE = "https://img.adsdk.example/sdk/M_PLUS/Image/android/movie/";
        public static String INTER = "https://img.adsdk.example/sdk/M_PLUS/Image/android/inter/";
        public static String BANNER = "https://img.adsdk.example/sdk/M_PLUS/Image/android/banner/";
        public static String SOLID = "https://img.adsdk.example/sdk/M_PLUS/Image/android/solid/";

    }

    /**
     * Several names share the same value ("close", "mute", "on"), so the resulting file differs
     * only through the base URL it is combined with.
     */
    public static class ImageName {
        public static String INTER_CLOSE = "close";
        public static String MOVIE_MUTE = "mute";
        public static String MOVIE_ON = "on";
        public static String LOGO = "logo";
        public static String SOLID_MUTE = "mute";
        public static String SOLID_ON = "on";
        public static String SOLID_CLOSE = "close";
    }

    public UILoad() {

    }

    @SuppressLint("NewApi")
    public void requestCloseImageLoader(final Context context, final RelativeLayout view, final Handler loaderHandler) {
        String baseUrl = ImageBaseUrl.INTER;
        if(bm==null) {
            new Thread(
                    new Runnable(){
                        public void run() {
                            URL url;
                            try {
                                // The default suffix _exxhigh is kept for XXXHIGH and for any
                                // density not listed, such as 400 or 560 dpi. LOW, MEDIUM and HIGH
                                // all map to _high; for example, 240 dpi gives close_high.png, and
                                // 320 dpi gives close_exhigh.png.
                                String downloadUrl = baseUrl+"close_exxhigh.png";
                                int density = context.getResources().getDisplayMetrics().densityDpi;
                                switch(density)
                                {
                                    case DisplayMetrics.DENSITY_LOW:
                                    case DisplayMetrics.DENSITY_MEDIUM:
                                    case DisplayMetrics.DENSITY_HIGH:
                                        downloadUrl = baseUrl+"close_high.png";
                                        break;
                                    case DisplayMetrics.DENSITY_XHIGH:
                                        downloadUrl = baseUrl+"close_exhigh.png";
                                        break;
                                    case DisplayMetrics.DENSITY_XXHIGH:
                                        downloadUrl = baseUrl+"close_exxhigh.png";
                                        break;
                                    case DisplayMetrics.DENSITY_XXXHIGH:
                                        break;
                                    default:
                                        break;
                                }
                                url = new URL(downloadUrl);
                                // Decoding treats the file as drawn for 160 dpi and scales it to
                                // the device density. For example, on a 480 dpi screen a
                                // 30-pixel-wide file decodes 90 pixels wide.
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                                options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
                                options.inScaled = true;
                                bm = BitmapFactory.decodeStream(url.openConnection().getInputStream(), null, options);
                                // The message is sent even when decodeStream returns null, so the
                                // handler may receive a null obj. On an exception, no message is
                                // sent and bm keeps its previous value.
                                Message msg = new Message();
                                msg.obj = bm;
                                loaderHandler.sendMessage(msg);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }}).start();
        }
    }

    @SuppressLint("NewApi")
    public void requestLogoImageLoader(final String baseUrl, final Context context, final Handler loaderHandler) {
        if(bm==null) {
            new Thread(
                    new Runnable(){
                        public void run() {
                            URL url;
                            try {
                                url = new URL(baseUrl+"logo.png");
                                bm = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                                Message msg = new Message();
                                msg.obj = bm;
                                loaderHandler.sendMessage(msg);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }}).start();
        }
    }

    /**
     * Uses the same density mapping as the other close loader, but with a base URL and image name
     * from the caller. For example, ImageBaseUrl.SOLID with "mute" on an XHIGH screen requests
     * mute_exhigh.png from the solid folder. The decode is scaled from 160 dpi to the device
     * density.
     */
    public void requestCloseImageLoader(final Context context, final String baseUrl, final LinearLayout view, final String imageName, final Handler loaderHandler) {
        if(bm==null) {
            new Thread(
                    new Runnable(){
                        public void run() {
                            URL url;
                            try {
                                String downloadUrl = baseUrl+imageName+"_exxhigh.png";
                                int density = context.getResources().getDisplayMetrics().densityDpi;
                                switch(density)
                                {
                                    case DisplayMetrics.DENSITY_LOW:
                                    case DisplayMetrics.DENSITY_MEDIUM:
                                    case DisplayMetrics.DENSITY_HIGH:
                                        downloadUrl = baseUrl+imageName+"_high.png";
                                        break;
                                    case DisplayMetrics.DENSITY_XHIGH:
                                        downloadUrl = baseUrl+imageName+"_exhigh.png";
                                        break;
                                    case DisplayMetrics.DENSITY_XXHIGH:
                                        downloadUrl = baseUrl+imageName+"_exxhigh.png";
                                        break;
                                    case DisplayMetrics.DENSITY_XXXHIGH:
                                        break;
                                    default:
                                        break;
                                }
                                url = new URL(downloadUrl);
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                                options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
                                options.inScaled = true;
                                bm = BitmapFactory.decodeStream(url.openConnection().getInputStream(), null, options);
                                Message msg = new Message();
                                msg.obj = bm;
                                loaderHandler.sendMessage(msg);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }}).start();
        }
    }

    /**
     * Multiplies size by the bucket's factor: 0.75, 1, 1.5, 2, 3 and 4 from LOW to XXXHIGH. Other
     * densities return size unchanged. The float results are truncated, so LOGO_SIZE 20 gives 15
     * on LOW, 30 on HIGH and 60 on XXHIGH, and a size of 3 on LOW gives 2.
     */
    public static int getImageAtDensty(Context context, int size) {
        int ngap = size;
        int density = context.getResources().getDisplayMetrics().densityDpi;
        switch(density)
        {
            case DisplayMetrics.DENSITY_LOW:
                ngap = (int)((float)size*0.75);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                ngap = size;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                ngap = (int)((float)size*(float)1.5);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                ngap = size*2;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                ngap = size*3;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                ngap = size*4;
                break;
            default:
                break;
        }
        return ngap;
    }

    /**
     * Every density case builds the same name plus ".png", so the file fetched never depends on
     * density. The decode is called without the prepared options, so the bitmap keeps the file's
     * pixel size. The gate on bm, the null-result message and the exception handling match the
     * other loaders.
     */
    public void requestImageLoader(final Context context, final String baseUrl, final String imageName, final Handler loaderHandler) {
        if(bm==null) {
            new Thread(
                    new Runnable(){
                        public void run() {
                            URL url;
                            try {
                                String downloadUrl = baseUrl+imageName+".png";
                                int density = context.getResources().getDisplayMetrics().densityDpi;
                                switch(density)
                                {
                                    case DisplayMetrics.DENSITY_LOW:
                                    case DisplayMetrics.DENSITY_MEDIUM:
                                    case DisplayMetrics.DENSITY_HIGH:
                                        downloadUrl = baseUrl+imageName + ".png";
                                        break;
                                    case DisplayMetrics.DENSITY_XHIGH:
                                        downloadUrl = baseUrl+imageName + ".png";
                                        break;
                                    case DisplayMetrics.DENSITY_XXHIGH:
                                        downloadUrl = baseUrl+imageName + ".png";
                                        break;
                                    case DisplayMetrics.DENSITY_XXXHIGH:
                                        break;
                                    default:
                                        break;
                                }
                                url = new URL(downloadUrl);
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                                options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
                                options.inScaled = true;
                                bm = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                                Message msg = new Message();
                                msg.obj = bm;
                                loaderHandler.sendMessage(msg);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }}).start();
        }
    }
}
