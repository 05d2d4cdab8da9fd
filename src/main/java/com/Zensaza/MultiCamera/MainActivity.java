/*
 * Runs a two-shot camera screen: the first picture's left half is shown half transparent in im,
 * the second picture fills im1, and the layout holding both is what gets saved, shared or
 * filtered. State passes through fields: check says whether the next picture is the first of a
 * pair, currentCameraId picks the opened camera and decides mirroring, and wait debounces the
 * capture button. The camera is opened in surfaceCreated and released in surfaceDestroyed or
 * before a flip, and PhotoHandler writes each JPEG to DCIM and updates the views. Recapture resets
 * check and the buttons so a new pair can be taken.
 */
package com.Zensaza.MultiCamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.Ragnarok.BitmapFilter;

import com.ohlqzhm.pleiyel227960.AdConfig;
import com.ohlqzhm.pleiyel227960.Main;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends Activity implements SurfaceHolder.Callback{
	/**
	 * im holds the left half of the first shot, im1 the second shot, and imageView4 the filtered
	 * snapshot of the layout.
	 */
	ImageView im,im1,im2,imageView4;
	public static StartAppAd startAppAd;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	Camera camera;
	Button capture, flipcam, recapture, save, share, rate, more, effect;
	/**
	 * Set false for 2000 ms after a capture tap, so taps in that window take no picture.
	 */
	boolean wait = true;
	MediaPlayer mp;
	RelativeLayout rout;
	Vibrator vib;
	/**
	 * check stays true until the first picture of a pair has been handled. inPreview is only set
	 * in surfaceCreated once the preview starts, so it stays null if the camera failed to open.
	 */
	Boolean check = true, inPreview;
	/**
	 * Pictures taken while this is 1 are mirrored left to right in PhotoHandler before they are
	 * shown.
	 */
	int currentCameraId;
	String moreApps = "https://play.google.com/store/apps/developer?id=SampleDeveloper";
	String rateing = "https://play.google.com/store/apps/details?id=com.example.MultiCamera";
	private Main main;
	/**
	 * decoded is the layout snapshot taken when the filter popup opens; changeBitmap is the last
	 * filtered result built from it.
	 */
	Bitmap decoded, changeBitmap;
	PopupWindow effectPopup;
	int effectPopupOpen = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        AdConfig.setAppId(0);
        AdConfig.setApiKey("YOUR_API_KEY");
        AdConfig.setCachingEnabled(true);
        AdConfig.setPlacementId(0);
        AdConfig.setEulaLanguage(AdConfig.EulaLanguage.ENGLISH);
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", false);
        StartAppAd.showSplash(this, savedInstanceState);    
        setContentView(R.layout.activity_main);

        startAppAd = new StartAppAd(this);
        
        /*    ----Smart Wall Ads----- */
        main = new Main(this);
        main.start360BannerAd(this);
        main.startInterstitialAd(AdConfig.AdType.smartwall);   

		effect = (Button) findViewById(R.id.effect);
		rout = (RelativeLayout) findViewById(R.id.relativeLayout); 
		capture = (Button) findViewById(R.id.capture);
		recapture = (Button) findViewById(R.id.recapture);
		save = (Button) findViewById(R.id.save);
		share = (Button) findViewById(R.id.share);
		rate = (Button) findViewById(R.id.rate);
		more = (Button) findViewById(R.id.more);

		flipcam = (Button) findViewById(R.id.flip);
		im = (ImageView) findViewById(R.id.imageView);
		im1 = (ImageView) findViewById(R.id.imageView1);
		im2 = (ImageView) findViewById(R.id.imageView2);
		imageView4 = (ImageView) findViewById(R.id.imageView4);
		
		im.setBackgroundResource(R.drawable.border);

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Needed for camera preview on older Android versions; newer ones set this type themselves
		// and ignore the call.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		vib = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

		// At start only capture and flip are visible; the other controls appear after one or two
		// shots, when PhotoHandler shows them.
		save.setVisibility(View.INVISIBLE);
		share.setVisibility(View.INVISIBLE);
		recapture.setVisibility(View.INVISIBLE);
		rate.setVisibility(View.INVISIBLE);
		more.setVisibility(View.INVISIBLE);
		effect.setVisibility(View.INVISIBLE);
		
		// Each tap toggles the popup, but imageView4 is made visible either way, so a filtered
		// image stays shown after the popup closes.
		effect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				filterEffect();
				imageView4.setVisibility(View.VISIBLE);	
		}}); 

		capture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// wait gates the whole capture block; the vibration below still happens on every
				// tap.
				if (wait) {
					wait = false;
					// With no open camera nothing is taken, but wait is still cleared and then
					// restored 2000 ms later.
					if (camera != null)
					{			
					takePicture();
					// A new player per shot plays the shutter sound and releases itself when the
					// sound completes.
					mp = MediaPlayer.create(MainActivity.this, R.raw.csound);
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer player) {
							player.release();
					}});
					mp.start();
					}
					// The Handler is created on the UI thread, so the reset of wait runs on that
					// same thread as the click handler.
					new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										wait = true;
									} catch (Exception e) {
										e.printStackTrace();
									}										
								}
					}, 2000);
				}
				vib.vibrate(100); 
		}});

		recapture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Returns to the start state: check true makes the next picture the first of a new
				// pair, and capture, disabled after the second shot, is enabled again.
				capture.setEnabled(true);
				im.setImageBitmap(null);  
				im.setBackgroundResource(R.drawable.border);
				im1.setImageBitmap(null); 
				check = true;
				save.setVisibility(View.INVISIBLE);
				share.setVisibility(View.INVISIBLE);
				recapture.setVisibility(View.INVISIBLE);
				rate.setVisibility(View.INVISIBLE);
				more.setVisibility(View.INVISIBLE);
				flipcam.setVisibility(View.VISIBLE);
				effect.setVisibility(View.INVISIBLE);	
				imageView4.setVisibility(View.INVISIBLE);
				vib.vibrate(100);
		}});
		
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startAppAd.showAd();
			    startAppAd.loadAd(); 
				vib.vibrate(100);
				rout.setDrawingCacheEnabled(true);
				// Copies the drawing cache of rout, so the file holds what is on screen in that
				// layout, not the raw camera JPEGs.
				Bitmap bitmap = Bitmap.createBitmap(rout.getDrawingCache());
				File sdDir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

				// The leading slash in the child name still resolves inside DCIM, giving DCIM/Twin
				// Camera.
				File pictureFileDir = new File(sdDir, "/Twin Camera"); 

				// Goes on if the folder already exists or mkdirs creates it; otherwise only a
				// toast is shown.
				if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
					Log.d("", "Can't create directory to save image.");
					Toast.makeText(getApplicationContext(),"Can't create directory to save image.",
							Toast.LENGTH_LONG).show();
				} else {
					String photoFile = "Picture_" + System.currentTimeMillis()+ ".png";
					String filename = pictureFileDir.getPath() + File.separator+ photoFile;
					File pictureFile = new File(filename);
					try (FileOutputStream ostream = new FileOutputStream(pictureFile)) {
						// PNG is lossless, so the quality argument 10 has no effect on the output.
						bitmap.compress(Bitmap.CompressFormat.PNG, 10, ostream);
						ostream.flush();
						ostream.close();
						rout.invalidate();
						Toast.makeText( getApplicationContext(),
								getString(R.string.imagesaved)
								+ filename, Toast.LENGTH_SHORT)
								.show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "Image could not be saved.", Toast.LENGTH_LONG).show();
						// Returning here skips the media scan; the finally block still turns the
						// drawing cache off first.
						return;
					} finally {
						rout.setDrawingCacheEnabled(false);
					}
					String[] paths = new String[] { pictureFile.getAbsolutePath() };
					// Once the scanner has indexed the file, the content URI it reports is opened
					// in an image viewer.
					MediaScannerConnection.scanFile(MainActivity.this, paths,
							new String[] { "image/*" },
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
									MainActivity.this
											.startActivity(new Intent(
													Intent.ACTION_VIEW)
													.setDataAndType(uri,
															"image/png"));
								}
							});
					vib.vibrate(100);
				}
		}});
		
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				vib.vibrate(100);
				startAppAd.showAd();
			    startAppAd.loadAd(); 
				rout.setDrawingCacheEnabled(true);
				// Share writes a new PNG the same way save does, then hands it to a chooser
				// instead of scanning it.
				Bitmap bitmap = Bitmap.createBitmap(rout.getDrawingCache());
				File sdDir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

				File pictureFileDir = new File(sdDir, "/Twin Camera");

				if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
					Log.d("", "Can't create directory to save image.");
					Toast.makeText(getApplicationContext(),"Can't create directory to save image.",
							Toast.LENGTH_LONG).show();
				} else {
					long currentTime = System.currentTimeMillis();
					String photoFile = "Picture_" + currentTime
							+ ".png";
					String filename = pictureFileDir.getPath()
							+ File.separator + photoFile;

					File pictureFile = new File(filename);
					try (FileOutputStream ostream = new FileOutputStream(
								pictureFile)) {
						bitmap.compress(Bitmap.CompressFormat.PNG, 10, ostream);
						ostream.flush();
						ostream.close();
						rout.invalidate();
						
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "Image could not be saved.", Toast.LENGTH_LONG).show();
						return;
					} finally {
						rout.setDrawingCacheEnabled(false);
					}

					// Built from pictureFile, so it names the file just written.
					Uri filepaths = Uri.fromFile(pictureFile);

					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_STREAM, filepaths);
					// createChooser makes the system ask which app to send to on each share.
					startActivity(Intent.createChooser(intent, getString(R.string.share)));
				    vib.vibrate(100);
				}
		}});
		rate.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View view) {
				startAppAd.showAd();
			    startAppAd.loadAd();
				// Rate and more both show an ad, load the next one, then open their page in a
				// viewing app.
				Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(rateing));
				startActivity(in);
				vib.vibrate(100);
		}});
		
		more.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View view) {
				startAppAd.showAd();
			    startAppAd.loadAd();
				Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(moreApps));
				startActivity(in);
				vib.vibrate(100);
				
		}});
		
		flipcam.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				vib.vibrate(100);
				// Nothing to flip when no camera opened or the phone has only one.
				if (camera == null || Camera.getNumberOfCameras() < 2) {
					return;
				}
				// The old camera is stopped and released before the other one is opened; the same
				// surface stays, so only the preview display is attached again.
				if (inPreview) {
					camera.stopPreview();
				}
				camera.release();
				// Only ids 0 and 1 are toggled. The field starts at 0, and surfaceCreated opens the
				// camera that it names.
				if(currentCameraId == 0) 
				{
					currentCameraId = 1;	}
				else 
				{
					currentCameraId = 0;	}        
				camera = Camera.open(currentCameraId);
				try {
					camera.setPreviewDisplay(surfaceHolder);
				} catch (IOException e) {
					e.printStackTrace();
				}	        
				// inPreview keeps its value, as the new camera starts previewing right away.
				camera.startPreview();	    
				
				
		}});
		
		
	}

	/**
	 * The shutter and raw callbacks are null, so only the JPEG data arrives, in PhotoHandler. The
	 * capture button checks that camera is not null before calling this.
	 */
	public void takePicture() {
		camera.takePicture(null, null, new PhotoHandler(getApplicationContext()));
	}

	/**
	 * Size changes are not handled; the preview keeps the setup made in surfaceCreated.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * Runs once the surface exists, so setPreviewDisplay has a target, and opens the camera named
	 * by currentCameraId. A RuntimeException from open, as when the camera is in use, is logged
	 * and leaves the preview off.
	 */
	public void surfaceCreated(SurfaceHolder holder) {

		try {
			camera = Camera.open(currentCameraId);
			try {
				camera.setPreviewDisplay(surfaceHolder);
			} catch (IOException e) {
				e.printStackTrace();
			}
			camera.startPreview();
			inPreview = true;
		} catch (RuntimeException e) {
			Log.e("TAG", "fail to connect Camera", e);
		}

	}

	/**
	 * Stops and releases the camera when the surface goes away; a RuntimeException, including a
	 * null camera, is logged instead of thrown.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			camera.stopPreview();
			camera.release();
		} catch (RuntimeException e) {
			Log.e("TAG", "fail to connect Camera", e);
		}
	}

	/**
	 * Gets the JPEG bytes of each shot, saves them and fills the views; the branch taken depends
	 * on check, which is set false after every successful shot.
	 */
	public class PhotoHandler  implements Camera.PictureCallback {
		/**
		 * Used only for toasts; the views are reached through the enclosing activity.
		 */
		private final Context context;

		public PhotoHandler(Context context) {
			this.context = context;
		}

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			File sdDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

			File pictureFileDir = new File(sdDir, "/Twin Camera");

			if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
				Log.d("", "Can't create directory to save image.");
				Toast.makeText(context,"Can't create directory to save image.",
						Toast.LENGTH_LONG).show();
			} else {
				// Camera pictures use the same folder and naming as the PNG exports, with a .jpg
				// suffix.
				String photoFile = "Picture_" + System.currentTimeMillis()+ ".jpg";
				String filename = pictureFileDir.getPath() + File.separator+ photoFile;
				File pictureFile = new File(filename);
				try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
					// The bytes are decoded first, and it is the bitmap b, not the raw data, that
					// is compressed into the file at quality 85 below.
					Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);

					
					Matrix m = new Matrix();

					// m is an identity matrix, so this copy keeps the size and orientation of b.
					b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);

					b.compress(Bitmap.CompressFormat.JPEG, 85, fos);
					
					// First shot of a pair: its left half goes into im and the border background
					// is replaced.
					if (check == true) {

						im.setBackgroundResource(R.drawable.trans);  
						
						if(currentCameraId == 0)
						{
						// Keeps columns 0 to width/2; for a 1280 by 720 picture that is the left
						// 640 by 720.
						Bitmap bm = Bitmap.createBitmap(b, 0, 0, b .getWidth() / 2, b.getHeight());						
						im.setImageBitmap(bm);}
						
						else
						{
							int width = b.getWidth();
							int height = b.getHeight();
						    Matrix matrix = new Matrix();
						    // A scale of -1 on x mirrors the image, so the left half cropped next
						    // is the mirrored right half of the raw picture.
						    matrix.postScale(-1, 1);
						    Bitmap resizedBitmap = Bitmap.createBitmap(b,0,0,width,height,matrix,false);
							Bitmap bm = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap .getWidth() / 2, resizedBitmap.getHeight());												
							im.setImageBitmap(bm);	}
						
						// About half opaque on the 0 to 255 scale.
						im.setAlpha(125);
						recapture.setVisibility(View.VISIBLE);
					}

					// Second shot: check is false here only after an earlier successful shot,
					// because the first branch does not change it; the full frame goes into im1.
					if (!check) {

						if( currentCameraId == 0)
						{
							im1.setImageBitmap(b);}
						
						else{
							int width = b.getWidth();
							int height = b.getHeight();
						    Matrix matrix = new Matrix();
						    matrix.postScale(-1, 1);
						    Bitmap resizedBitmap = Bitmap.createBitmap(b,0,0,width,height,matrix,false);
							im1.setImageBitmap(resizedBitmap);
						}						
						
						// im turns nearly opaque, and capture is disabled so no third shot is
						// taken before recapture; save, share, rate, more and effect appear while
						// flip hides.
						im.setAlpha(250);
						capture.setEnabled(false);
						save.setVisibility(View.VISIBLE);
						share.setVisibility(View.VISIBLE);
						rate.setVisibility(View.VISIBLE);
						more.setVisibility(View.VISIBLE);
						flipcam.setVisibility(View.INVISIBLE);
						effect.setVisibility(View.VISIBLE);
					
					}

					fos.close();
					// takePicture stops the preview, so it is restarted here for the next shot.
					camera.startPreview();
					// Set after both branches, so the first successful picture moves the next one
					// to the second branch; an exception above skips this and check keeps its
					// value.
					check = false;

				} catch (Exception error) {
					Log.d("", "File" + filename + "not saved: "
							+ error.getMessage());
					Toast.makeText(context, "Image could not be saved.",Toast.LENGTH_LONG).show();					
				}
			}

		}
	}

	/**
	 * Does not call super, so the back key alone never closes the activity; it shows a cached ad,
	 * passes back to the ad object, then asks through a dialog.
	 */
	@Override
	 @SuppressLint("NewApi") 
	 public void onBackPressed() {

		  try{
			  // Any exception from the cached ad call is swallowed so the dialog still appears.
			  main.showCachedAd(AdConfig.AdType.smartwall);
		  }catch (Exception e) {
		}
		    startAppAd.onBackPressed();
			AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_HOLO_LIGHT).create();

			// Setting Dialog Title
			alertDialog.setTitle("Exit Alert");

			// Setting Dialog Message
			alertDialog.setIcon(R.drawable.icon);
			alertDialog.setMessage("If you enjoy using Multi Camera, please take a moment to rate it. Thanks for your support!");

			// Yes opens the rating page, No only closes the dialog, and Exit ends the process.
			alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(rateing));
					startActivity(in);
				}
	});
			
			alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
	}
	});
			alertDialog.setButton3("Exit", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					 // System.exit stops the whole process rather than finishing only this
					 // activity.
					 System.exit(0);
					 MainActivity.this.finish();

				}
			});

			// Showing Alert Message
			   alertDialog.show();
			}  
	
	/**
	 * Opens a popup of ten thumbnails, each made from icon_effect with one filter style; tapping a
	 * thumbnail applies the same style to a snapshot of rout and shows it in imageView4.
	 */
	void filterEffect(){
		// effectPopupOpen toggles the popup: 0 builds and shows it, any other value dismisses it and
		// goes back to 0.
		if(effectPopupOpen==0){
			effectPopupOpen++;
			LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView = layoutInflater.inflate(R.layout.filter_effect, null);
			effectPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable is set because outside touches only dismiss a PopupWindow that
			// has a background.
			effectPopup.setBackgroundDrawable(new BitmapDrawable());
			effectPopup.setOutsideTouchable(true);
			// Shown below the effect button, offset 5 pixels right and 20 pixels down.
			effectPopup.showAsDropDown(effect, 5, 20);
				
			ImageView fr0 = (ImageView)popupView.findViewById(R.id.frame0);
			ImageView fr1 = (ImageView)popupView.findViewById(R.id.frame1);
			ImageView fr2 = (ImageView)popupView.findViewById(R.id.frame2);
			ImageView fr3 = (ImageView)popupView.findViewById(R.id.frame3);
			ImageView fr4 = (ImageView)popupView.findViewById(R.id.frame4);
			ImageView fr5 = (ImageView)popupView.findViewById(R.id.frame5);
			ImageView fr6 = (ImageView)popupView.findViewById(R.id.frame6);
			ImageView fr7 = (ImageView)popupView.findViewById(R.id.frame7);
			ImageView fr8 = (ImageView)popupView.findViewById(R.id.frame8);
			ImageView fr9 = (ImageView)popupView.findViewById(R.id.frame9);	
			
			// Each thumbnail uses the same style code and 0.6 argument as its click handler below,
			// so the thumbnail previews that frame's style.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_effect);
			fr0.setImageBitmap(BitmapFilter.changeStyle(bitmap, 13,0.6));
			fr1.setImageBitmap(BitmapFilter.changeStyle(bitmap, 14,0.6));
			fr2.setImageBitmap(BitmapFilter.changeStyle(bitmap, 11,0.6));
			fr3.setImageBitmap(BitmapFilter.changeStyle(bitmap, 17,0.6));
			fr4.setImageBitmap(BitmapFilter.changeStyle(bitmap, 5,0.6));
			fr5.setImageBitmap(BitmapFilter.changeStyle(bitmap, 12,0.6));
			fr6.setImageBitmap(BitmapFilter.changeStyle(bitmap, 1,0.6));
			fr7.setImageBitmap(BitmapFilter.changeStyle(bitmap, 10,0.6));
			fr8.setImageBitmap(BitmapFilter.changeStyle(bitmap, 16,0.6));
			fr9.setImageBitmap(BitmapFilter.changeStyle(bitmap, 19,0.6));
			
			// The snapshot is taken once each time the popup opens, so filters apply to the layout
			// as it was at that moment.
			rout.setDrawingCacheEnabled(true);

			Bitmap newbitmap = Bitmap.createBitmap(rout.getDrawingCache());
			
			// decodeStream builds a new bitmap from the PNG bytes, so decoded does not share
			// pixels with the drawing cache.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			newbitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			decoded = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));		
			
		fr0.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// Each handler filters decoded again, so picking another frame replaces the effect
				// instead of stacking it on the last one.
				changeBitmap = BitmapFilter.changeStyle(decoded, 13,0.6);
				imageView4.setImageBitmap(changeBitmap);
		}});
		
		fr1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
					changeBitmap = BitmapFilter.changeStyle(decoded, 14,0.6);
					imageView4.setImageBitmap(changeBitmap);
			}
		});
		
		fr2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
					changeBitmap = BitmapFilter.changeStyle(decoded, 11,0.6);
					imageView4.setImageBitmap(changeBitmap);
			}
		});
		
		fr3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					changeBitmap = BitmapFilter.changeStyle(decoded, 17,0.6);
					imageView4.setImageBitmap(changeBitmap);
			}
		});
		
		fr4.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
					changeBitmap = BitmapFilter.changeStyle(decoded, 5,0.6);
					imageView4.setImageBitmap(changeBitmap);
			}
		});
		
		fr5.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
					changeBitmap = BitmapFilter.changeStyle(decoded, 12,0.6);
					imageView4.setImageBitmap(changeBitmap);
			}
		});
		
		fr6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					changeBitmap = BitmapFilter.changeStyle(decoded, 1,0.6);
					imageView4.setImageBitmap(changeBitmap);
			}
		});
		
		fr7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					changeBitmap = BitmapFilter.changeStyle(decoded, 10,0.6);
					imageView4.setImageBitmap(changeBitmap);
			}
		});
			
		fr8.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
					changeBitmap = BitmapFilter.changeStyle(decoded, 16,0.6);
					imageView4.setImageBitmap(changeBitmap);
			
			}
		});
		
		fr9.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
					changeBitmap = BitmapFilter.changeStyle(decoded, 19,0.6);
					imageView4.setImageBitmap(changeBitmap);
				
		  }
		 });
		}else{
			// Closing resets the counter, so the next tap rebuilds the popup and takes a new
			// snapshot.
			effectPopupOpen=0;
			effectPopup.dismiss();
		}
		
	}
}
