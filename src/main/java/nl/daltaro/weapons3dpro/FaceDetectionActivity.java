/*
 * Camera activity that feeds preview frames to a background FaceDetectionThread and draws results
 * through a FaceOverlayView. onPreviewStarted sizes the frame buffers from the camera's preview
 * size. Each onPreviewFrame then copies one frame into grayFrame and starts a new detection thread
 * on it. Frames are dropped while busy is set or when they are shorter than one frame.
 */
package nl.daltaro.weapons3dpro;

import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Handler;
import android.view.View;

import java.nio.ByteBuffer;

public class FaceDetectionActivity extends CameraRendererActivity implements Camera.PreviewCallback{
    private int frameSize;
    private byte[] workBuffer;
    int[] pixels;
    private byte[] grayFrame;
    int previewWidth;
    int previewHeight;
    FaceDetector detector;
    float scaleFactor = .25f;
    FaceDetector.Face[] faces = new FaceDetector.Face[3];
    boolean busy = false;
    private Handler handler = new Handler();
    private FaceDetectionThread detectionThread = null;

    private Camera camera;
    @Override
    public final void initScene(){
	scene.g();
}
    
    @Override
    protected final View createOverlayView(){
	return new FaceOverlayView(this, this);
    }
    
    @Override
    protected final void onPreviewStarted()
    {
    	this.camera = super.getCamera();
    	
    	Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
		 previewWidth = size.width;
		 previewHeight = size.height;
		 frameSize = width * height;
        // Buffers follow the preview size: one byte per pixel for grayFrame, one int per pixel for
        // pixels, and half a byte per pixel for workBuffer. For example, 320x240 gives frameSize
        // 76800 and a workBuffer of 38400.
        workBuffer = new byte[frameSize * 4 / 8];
        pixels = new int[frameSize];
        grayFrame = new byte[frameSize];
    }
    
    @Override
    public void onPreviewFrame(byte[] data, Camera cam)
    {
	// Must run after onPreviewStarted, since frameSize is 0 until then.
	if(data.length < frameSize || busy)
	    return;
	busy = true;
	 // Only the first frameSize bytes are copied, one per pixel. The rest of the preview buffer is
	 // ignored.
	 ByteBuffer.wrap(data).get(grayFrame, 0, frameSize);
	 
		// Wait for the previous detection to finish before starting a new one
		if(detectionThread != null && detectionThread.isAlive())
		{
			try{
				detectionThread.join();
				detectionThread = null;
			}
			catch(InterruptedException e){
				e.printStackTrace();
			}
		}
		// Each frame gets a fresh thread that shares grayFrame and the UI-thread handler.
		detectionThread = new FaceDetectionThread(this, handler);
		detectionThread.setFrame(grayFrame);
		detectionThread.start();
    }
}
