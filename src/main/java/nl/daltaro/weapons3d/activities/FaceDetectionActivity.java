/*
 * Runs the platform face detector on camera preview frames and draws a green square over each face
 * found, on top of the camera-rendered scene. Preview callbacks copy the luminance plane and hand
 * it to a background thread; that thread turns it into a scaled bitmap, fills the shared faces
 * array and posts back to the handler, which redraws the overlay and clears isThreadWorking.
 * Frames arriving while that flag is set are dropped, so detections do not pile up.
 */
package nl.daltaro.weapons3d.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class FaceDetectionActivity extends CameraRendererActivity implements Camera.PreviewCallback {

	private float DETECTOR_IMG_SCALE = 0.25f; // set to 1f to make it a bit more accurate, bit slower too
	private static final int MAX_FACES = 3;  
	private FaceDetector faceDetector;        // android default implementation of face-detector
	private FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
	private int[] rgb;                        // android bitmap requires this
	
	private byte[] preview;
	private Camera camera;
	private byte[] grayBuff;
	private int buffLen;
	private int previewWidth;
	private int previewHeight;
	private boolean isThreadWorking = false;
	private Handler handler = new Handler();
	private FaceDetectThread detectThread = null;
	
	
	@Override
	protected void onCameraStarted() {
		// Buffers are sized from the preview size at each camera start; buffLen, width times
		// height, is the length of the luminance plane.
		camera = super.getCamera();
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size previewSize = parameters.getPreviewSize();
		previewWidth = previewSize.width;
		previewHeight = previewSize.height;
		
		int bitsPerPixel = 4;
		int bufferSize = previewSize.width * previewSize.height;
		bufferSize = bufferSize * bitsPerPixel / 8;
		preview = new byte[bufferSize];
		buffLen = previewSize.width * previewSize.height;
		rgb = new int[buffLen];
		grayBuff = new byte[buffLen];
	}

	@Override
	protected void onCameraStopped() {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Shorter frames cannot hold a full luminance plane and are skipped.
		if (data.length < buffLen) return;
		
		if (isThreadWorking) return;
		isThreadWorking = true;
		
	 	// the luminance plane comes first in the preview data
	 	ByteBuffer bbuffer = ByteBuffer.wrap(data); 
	  bbuffer.get(grayBuff, 0, buffLen);
	    
	    // By the time the flag lets a new frame through, the previous thread has already posted
	    // its result, so this join normally returns at once.
	    waitForFaceDetection();
	    detectThread = new FaceDetectThread(handler);
	    detectThread.setBuffer(grayBuff);
	    detectThread.start();  
	}
	
	private void waitForFaceDetection() {
		if (detectThread == null || !detectThread.isAlive()) return;
		try {
			detectThread.join();
			detectThread = null;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private class FaceDetectThread extends Thread {
		private Handler handler;
		private byte[] grayBuff = null;
		 
	  
	  public FaceDetectThread(Handler handler) {
	    this.handler = handler;
	  }
 
	  public void setBuffer(byte[] graybuff) {
	    this.grayBuff = graybuff;
	  }
	  
	  @Override
	  public void run() { 
		  	gray8toRGB32(grayBuff, previewWidth, previewHeight, rgb); // gray 8 to RGB 32
	      int w = (int) (previewWidth * DETECTOR_IMG_SCALE);
	      int h = (int) (previewHeight * DETECTOR_IMG_SCALE); 
	      // FaceDetector only accepts RGB_565 bitmaps; at scale 0.25 a 640 by 480 preview becomes
	      // 160 by 120.
	      Bitmap bmp = Bitmap.createScaledBitmap(Bitmap.createBitmap(rgb, previewWidth, previewHeight, Bitmap.Config.RGB_565), w, h, false);
	      // Created lazily with the scaled size of the first frame and reused afterwards.
	      if (faceDetector == null)
	        faceDetector = new FaceDetector(w, h, MAX_FACES);
	      int facesFound = faceDetector.findFaces(bmp, faces);
	      Arrays.fill(faces, facesFound, MAX_FACES, null); // faces of earlier frames are gone
	      Log.d("FaceDetectThread", "found " + facesFound + " faces"); 
	          
	      handler.post(new Runnable() {
	        @Override
	        public void run() {
	            view.postInvalidate();    
	            isThreadWorking = false;
	        }
	      });
	  }
	  
	  private void gray8toRGB32(byte[] gray8, int width, int height, int[] rgb_32s) {
	    final int endPtr = width * height;
	    
	    int ptr = 0;
	    
	    while(true) {   
	      if (ptr == endPtr) break;
	        
	      // Masking with 0xff undoes sign extension, so the byte -56 becomes luminance 200 rather
	      // than a negative value.
	      final int Y = gray8[ptr]&0xff;  
	      // Copies luminance into red, green and blue with full alpha, giving an opaque gray
	      // pixel.
	      rgb_32s[ptr] = 0xff000000 + (Y<<16) + (Y<<8) + Y;
	        
	      ++ptr;
	    }
	  }
	}

 
	@Override
	protected View getOverlayView() {
		return new FaceBoxView(this);
	}

	@Override
	public void initScene() {
		 scene.backgroundTransparent(true);
	}
	
	
	class FaceBoxView extends View {
		private final Paint RECT_PAINT = new Paint(0);
		private PointF point = new PointF();
		
		public FaceBoxView(Context context) {
			super(context);
			
	    RECT_PAINT.setStyle(Paint.Style.STROKE);
	    RECT_PAINT.setColor(0xff33ff33);
	    RECT_PAINT.setStrokeWidth(3);
	  
		}
		
		   
		@Override
		public void draw(Canvas canvas) {
			super.onDraw(canvas);
			int x, y, size;
			
			for (FaceDetector.Face face: faces) {
				if (face == null) continue;
				
				face.getMidPoint(point);
				// Detector coordinates are in the scaled bitmap, so dividing by the scale maps
				// them back: midpoint (40, 30) with eye distance 10 gives a square from (120, 80)
				// to (200, 160).
				x  = (int) (point.x / DETECTOR_IMG_SCALE);
				y  = (int) (point.y / DETECTOR_IMG_SCALE);
	      size = (int) (face.eyesDistance() / DETECTOR_IMG_SCALE);
	      canvas.drawRect(x - size, y - size, x + size, y + size, RECT_PAINT);
			}
		}
		
	}

}
