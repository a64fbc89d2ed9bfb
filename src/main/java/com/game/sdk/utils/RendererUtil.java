/*
 * GLSurfaceView renderer that draws nothing and is used to capture GPU identity. When the surface
 * is created it reads the renderer, vendor and version strings and stores them as a GlInfo in
 * YTAppService.deviceMsg, creating that holder if it is null. Any exception is logged and the
 * previous gpuInfo stays.
 */
package com.game.sdk.utils;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.DeviceMsg;
import com.game.sdk.bean.GlInfo;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RendererUtil implements GLSurfaceView.Renderer{
	

	public static boolean ready=false; //渲染是否完成，其他功能使用前请先判断
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        try {

            String glRenderer = gl.glGetString(GL10.GL_RENDERER);
            String glVendor = gl.glGetString(GL10.GL_VENDOR);
            String glVersion = gl.glGetString(GL10.GL_VERSION);
            String glExtension = gl.glGetString(GL10.GL_EXTENSIONS);

            if(YTAppService.deviceMsg == null) {
                YTAppService.deviceMsg = new DeviceMsg();
            }

            YTAppService.deviceMsg.gpuInfo = new GlInfo(glRenderer,glVendor,glVersion);
            Logger.msg("渲染完成__________________________________________________");

        } catch (Exception e) {
            Log.e("cath", "err",e);
        }
    }

    /**
     * Left empty: nothing is drawn, so size changes and frames need no handling.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void onDrawFrame(GL10 gl) {

    }
	
	

}
