/*
 * Base activity that layers a live camera preview under a translucent min3d GL surface, with an
 * optional overlay view on top. onCreate sets up the window before handing off to
 * RendererActivity. Its hooks then configure the GL surface and build the view stack. Subclasses
 * supply the overlay through createOverlayView and read preview size and camera through the
 * getters. The preview is released on every pause.
 */
package nl.daltaro.weapons3dpro;

import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import min3d.core.RendererActivity;

public class CameraRendererActivity extends RendererActivity {
    protected boolean ready = false;
    protected View overlayView;
    private CameraPreview preview;

    @Override
    protected final void setGlSurfaceViewConfig() {
        // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil. The alpha channel lets transparent GL pixels show the camera below.
        _glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        _glSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_GPU);

        // A translucent surface format is needed together with the alpha config so the preview
        // behind the GL view stays visible.
        _glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected final void onCreateSetContentView() {
        preview = new CameraPreview(this);

        // The GL view is the content first and the preview is added over it. The bringToFront
        // calls below then reorder them, leaving the preview at the bottom, the GL surface above
        // it and the overlay on top.
        setContentView(_glSurfaceView);
        this.addContentView(preview, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        this.overlayView = this.createOverlayView();
        if (overlayView != null)
            this.addContentView(overlayView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
        ActivityHelper.initSurface(_glSurfaceView);
        _glSurfaceView.bringToFront();
        if (overlayView != null)
            overlayView.bringToFront();
    }

    /**
     * Hook for subclasses; returning null means no overlay is added or brought to front.
     */
    protected View createOverlayView() {
        return null;
    }

    protected final int getPreviewWidth() {
        // Returns -1 until a preview exists, and the same holds for the height getter below.
        return preview == null ? -1 : preview.previewWidth;
    }

    protected final int getPreviewHeight() {
        return preview == null ? -1 : preview.previewHeight;
    }

    protected final Camera getCamera() {
        return preview != null ? preview.camera : null;
    }

    protected void onPreviewStarted() {

    }

    @Override
    public void onCreate(Bundle icicle) {
        // Window format, title and flags are set before super.onCreate, because
        // requestWindowFeature must come before any content view is added.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Let the built-in volume controls adjust the media stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(icicle);
        super.a();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is given back on each pause through the preview; nothing here reopens it on
        // resume.
        if (preview != null)
            preview.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
