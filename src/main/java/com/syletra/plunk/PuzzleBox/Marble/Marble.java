package com.syletra.plunk.PuzzleBox.Marble;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.opengl.Matrix;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.Utilities.Globals;
import com.syletra.plunk.Utilities.OverlayCanvas;
import com.syletra.plunk.Utilities.ShadowRenderer;
import com.syletra.plunk.Utilities.SoundManager;
import com.syletra.plunk.theme.Theme;

/**
 * Marble represents a singular marble object.
 * 
 * All marbles should be released at the end.
 *
 */
public final class Marble {
	
	// static attributes
	private static float radius = 0;
	private static MarbleRenderer renderer = null;
	private static Bitmap marbleImage = null;
	private static OverlayCanvas sprite = null,
			monoSprite = null,
			shadowSprite = null,
			monoShadowSprite = null;
	private static final int[] offset = new int[2];

	// public attributes
	public float posX = 0.0f, posY = 0.0f;
	public float speed = 0.0f;
	
	// local attributes
	private Bitmap monoBitmap = null;
	private final float startX, startY;
	private final Theme assets;
	private final Bitmap baseBitmap;
	private final float[] transform = new float[16];
	private final float[] rotation = new float[16];
	private final float[] tempTransform = new float[16];
	private final World world;
	private Body body;
	private Fixture fixture;
	
	// sounds
	private MediaPlayer rollSound = null;

	// state
	private float lastX, lastY;
	private boolean atRest = false;
	
	/**
	 * Make a new marble at the specified location. Note they we always assume diameter of marble
	 * is 32.
	 */
	public Marble(World world, float x, float y, Theme theme) {
		this.world = world;
		this.startX = x;
		this.startY = y;
		this.assets = theme;
		
		// get the marble color bitmap
		baseBitmap = assets.nextMarbleBitmap();
		
		// setup circle vertices for collisions
		CircleShape circle = new CircleShape();
		// Physics uses 30 pixels per world unit, so a 20.25 px radius becomes 20.25 / 30 = 0.675
		// units.
		circle.setRadius(0.675f); // 20.25/30
		
		// setup fixture data from shape, friction, density, restitution
		FixtureDef fixtureData = new FixtureDef();
		fixtureData.shape = circle;
		fixtureData.friction = 0.3f;
		fixtureData.density = 1.0f;
		fixtureData.restitution = 0.9f;
		
		// setup collision filter
		fixtureData.filter.categoryBits = 0x0001;
		// Mask equals category, so a moving marble only collides with fixtures in category 0x0001.
		// settle() later moves it to 0x0002.
		fixtureData.filter.maskBits = 0x0001;
		
		// setup body data from body position, fixed rotation?, linear damping, angular damping
		BodyDef bodyData = new BodyDef();
		bodyData.type = BodyType.DynamicBody;
		// Bullet bodies get continuous collision detection, so fast marbles do not pass through
		// thin fixtures between steps.
		bodyData.bullet = true;
		// Pixel start positions are divided by 30 into world units. syncFromBody() multiplies by
		// 30 to get pixels back.
		bodyData.position.set(startX/30.0f, startY/30.0f);
		bodyData.angularDamping = 0.3f;
		bodyData.linearDamping = 0.15f;
        body = world.createBody(bodyData);
        fixture = body.createFixture(fixtureData);
        
        // tag the fixture as a marble for collisions
        fixture.setUserData(1);
        
        // start at rest
        reset();
        
        // try to load the marble rolling sound
        Globals.getSoundManager();
        // rollSound may stay null. Every later use checks for null first.
        rollSound = SoundManager.newRandomRollingPlayer();
        if (rollSound != null) {
        	// All three callbacks of this listener do nothing.
        	final MarbleMediaListener listener = new MarbleMediaListener(this);
        	rollSound.setOnSeekCompleteListener(listener);
        	rollSound.setOnPreparedListener(listener);
        	rollSound.setOnVideoSizeChangedListener(listener);
        }
        if (rollSound != null)
        	rollSound.setLooping(true);
        
	} /* Marble() */
	
	/**
	 * Attempt to initialize the static renderer.
	 */
	public static void initialize(int marbleSize, Bitmap colorImage, Bitmap monoImage) {
		// release previous renderer if it exists
		releaseRenderer();
		
		// create new renderer
		renderer = new MarbleRenderer(marbleSize, 128, 64);
		
		// make a new canvas for the base bitmap (which is a square like a sprite)
		radius = marbleSize / 2.0f;
		// The square side is rounded up, e.g. marbleSize 33 gives radius 16.5 and a 33 x 33
		// bitmap.
		Bitmap base = Bitmap.createBitmap((int)Math.ceil(2*radius), (int)Math.ceil(2*radius), Bitmap.Config.ARGB_8888);
		Canvas g = new Canvas(base);
		
		// draw a marble outline on the bitmap
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		g.drawCircle(radius, radius, radius*0.8f, paint);
		
		// make sprite shadow for marble
		marbleImage = ShadowRenderer.createShadowBitmap(base, offset, radius/20.5f, 8.0f);
		
		if (sprite != null)
			sprite.recycle();
		// Each overlay is recycled before it is replaced, so initialize() can be called again when
		// the marble size changes.
		sprite = new OverlayCanvas(marbleSize, marbleSize, colorImage);
		if (monoSprite != null)
			monoSprite.recycle();
		monoSprite = new OverlayCanvas(marbleSize, marbleSize, monoImage);
		if (shadowSprite != null)
			shadowSprite.recycle();
		shadowSprite = new OverlayCanvas(marbleImage.getWidth(), marbleImage.getHeight(), colorImage);
		if (monoShadowSprite != null)
			monoShadowSprite.recycle();
		monoShadowSprite = new OverlayCanvas(marbleImage.getWidth(), marbleImage.getHeight(), monoImage);
	}
	
	/**
	 * Convert a marble x location to a top of bounds x location.
	 */
	public static int toScreenX(float x) {
		// offset is filled by createShadowBitmap(), so this is valid only after initialize().
		return Math.round(marbleImage.getWidth() + offset[0] * x - radius);
	}
	
	/**
	 * Convert a marble y location to a top of bounds y location.
	 */
	public static int toScreenY(float y) {
		return Math.round(marbleImage.getHeight() + offset[1] * y - radius);
	}
	
	/**
	 * Get marble offset x relative to centered marble coordinates.
	 */
	public static int getOffsetX() {
		return Math.round(-radius);
	}
	
	/**
	 * Get marble offset y relative to centered marble coordinates.
	 */
	public static int getOffsetY() {
		return Math.round(-radius);
	}
	
	/**
	 * Release currently loaded renderer.
	 */
	public static void releaseRenderer() {
		if (renderer != null) {
			renderer.release();
			renderer = null;
		}
	}
	
	/**
	 * Get the half size of marbles in pixels.
	 */
	public static float getHalfSize() {
		return radius;
	}
	
	/**
	 * Restores the moving-marble category that settle() changed, then puts the body back at its
	 * start with no velocity or spin.
	 */
	private void reset() {
		setCollisionCategory((short)0x0001);
		atRest = false;
		Vector2 position = new Vector2(startX/30.0f, startY/30.0f);
        body.setTransform(position, 0);
        Vector2 velocity = new Vector2(0.0f, 0.0f);
        body.setLinearVelocity(velocity);
        body.setAngularVelocity(0);
        
        // clear rotation matrix
        Matrix.setIdentityM(transform, 0);
        
        // reset last position
        lastX = posX;
        // lastX/lastY take the position from before the reset, because syncFromBody() below
        // overwrites posX/posY.
        lastY = posY;
        
        // sync the last position data
        syncFromBody(); 
        
	} /* reset() */
	
	private void setCollisionCategory(short category) {
		// set collision filter to regular marble collisions
		Filter filter = new Filter();
		filter.categoryBits = category;
		filter.maskBits = category;
        fixture.setFilterData(filter);
        
	} /* setCollisionCategory() */
	
	/**
	 * x and y are the screen displacement since the last draw. The marble rolls through the arc
	 * length of that distance, e.g. radius 16 and a travel of 2π·16 ≈ 100.5 px give 360°.
	 */
	private void updateRotation(float x, float y) {
		// compute the angle of the travel direction
		float angle = (float)Math.sqrt(x*x+y*y); // rotation angle
		angle = (float)(angle * 360.0f / (2.0f * Math.PI * radius));
		
		// compute the axis of the rotation
		final float x2 = 0.0f, y2 = 0.0f;
		// With x2 = y2 = 0 this reduces to sqrt(x² + y²), and the axis is (y, -x, 0) normalised:
		// in the board plane and perpendicular to the travel.
		final double mag = Math.sqrt((x+x2)*(x+x2) + (y+y2)*(y+y2) + (x2*y-x*y2)*(x2*y-x*y2));
		float axisX, axisY, axisZ;
		// No movement gives mag 0 and angle 0. Any axis then yields the identity, so a fixed axis
		// avoids dividing by zero.
		if (mag == 0) {
			axisX = 1.0f;
			axisY = 0.0f;
			axisZ = 0.0f;
		} else {
			axisX = (float)((y+y2) / mag);
			axisY = (float)((-x-x2) / mag);
			axisZ = (float)((x2*y-x*y2) / mag);
		}

		// get the delta rotation matrix to transform OpenGL representation
		Matrix.setRotateM(rotation, 0, angle, axisX, axisY, axisZ);
		
		// multiply rotation matrix by current transform and save in temporary
		Matrix.multiplyMM(tempTransform, 0, transform, 0, rotation, 0);
		
		// transfer resulting new transform back to permanent transform
		for (int i = 0; i < 16; ++i) {
			// multiplyMM must not write into one of its own inputs, so the product goes through
			// tempTransform and is copied back.
			transform[i] = tempTransform[i];
			Assert.assertTrue(!Float.isNaN(transform[i]));
		}
	}
	
	/**
	 * Draws the marble onto the canvas by first drawing the marble onto it's own backbuffer
	 * using a fragment shader to apply a transformation matrix onto it representing the desired
	 * amount of rotation. It then draws the marble onto a screen canvas. If the shader cannot be
	 * used, this code uses pure bitmaps.
	 */
	public void draw(Canvas g, float x, float y, boolean monochrome) {
		// Without a renderer nothing is drawn, but the last position is still recorded below.
		if (renderer != null) {
			// lazy load marble gem image
			if (monoBitmap == null) {
				// don't load this marble if we dont have the renderer
				if (renderer == null)
					throw new RuntimeException("The marble renderer must be prepared before the monochrome marble image can be loaded.");
				// The gem bitmap is created on the first draw, at 2·radius rounded, e.g. radius
				// 16.5 gives 33.
				final int size = Math.round(2*radius);
				monoBitmap = assets.createGemBitmap(size);
			}
			
			// Rotation follows the drawn positions, not the physics body, so it only advances when
			// frames are drawn.
			updateRotation(x - lastX, y - lastY);
			
			Bitmap buffer = renderer.render(baseBitmap, monoBitmap, transform, monochrome);
			int drawX = Math.round(x-radius);
			int drawY = Math.round(y-radius);
			OverlayCanvas overlay = monochrome ? monoSprite : sprite;
			overlay.draw(g, buffer, drawX, drawY);
		}
		
		// save last position
		lastX = x;
		lastY = y;
	}
	
	/**
	 * Draw the marble shadow.
	 */
	public static void drawShadow(Canvas g, float x, float y, boolean monochrome) {
		int drawX = Math.round(x + offset[0] - radius);
		int drawY = Math.round(y + offset[1] - radius);
		OverlayCanvas overlay = monochrome ? monoShadowSprite : shadowSprite;
		overlay.draw(g, marbleImage, drawX, drawY);
	}
	
	/**
	 * Release all internal resources.
	 */
	public void release() {
		// The sound is paused and rewound before the player is released.
		if (rollSound != null) {
			pauseRoll();
			rollSound.release();
		}
	}

	/**
	 * Apply given force vector to the marble.
	 */
	public void applyForce(Vector2 force) {
		body.applyForceToCenter(force, true);
	}
	
	/** 
	 * Updates the marble's roll sound volume to match its speed.
	 */
	public void updateVolume() {
		// get the volume to play the roll sound at
		float volume = 0.0f;
		// Volume is speed·4 capped at 1, e.g. speed 0.1 gives 0.4, and 0.25 or more plays at full
		// volume. Negative speed stays silent.
		if (Globals.isSoundEffectsEnabled() && !(speed < 0))
			volume = Math.min(1.0f, speed * 4);
		
		// set the volume to match the current marble speed
		if (rollSound != null)
			rollSound.setVolume(volume, volume);
	}
	
	/**
	 * pauseRoll() will jump the music to the beginning and pause it.
	 */
	public void pause() {
		pauseRoll();
	} /* pause() */

	/**
	 * Pause the rolling sound.
	 */
	private void pauseRoll() {
		if (rollSound != null) {
			if (rollSound.isPlaying()) {
				rollSound.pause();
				// Rewinding after pausing makes the next startRoll() play from the beginning.
				rollSound.seekTo(0);
			}
		}
	} /* pauseRoll() */

	/** 
	 * Start the rolling sound if it is not already playing and update its volume.
	 */
	public void startRoll() {
		if (rollSound != null) {
			if (rollSound.isPlaying()) {
				// already started
				// will update volume
			} else {
				// not started
				rollSound.setLooping(true);
				rollSound.start();
			}
		}
		// Volume is refreshed whether or not the sound was already playing.
		this.updateVolume();
	}

	/**
	 * Reposition the marble at the starting position, at rest.
	 */
	public void respawn() {
		reset();
	}

	/** 
	 * Synchronize screen position data from the body data. Call this method after
	 * the physics step to synchronize the screen data with the body data for rendering.
	 */
	public void syncFromBody() {
		// synchronize position using body values
		this.posX = 30.0f * body.getPosition().x;
		this.posY = 30.0f * body.getPosition().y;
		// Velocity is in world units per second, and dividing by 30 gives the value updateVolume()
		// scales.
		this.speed = body.getLinearVelocity().len() / 30.0f;
	}

	/**
	 * Whether the marble has settled.
	 */
	public boolean isAtRest() {
		return atRest;
	}
	
	/** 
	 * At rest means not falling or moving and it should also
	 * display the face of the gem.
	 */
	public void settle() {
		// set collision filter to fixed object collisions only (for now)
		this.setCollisionCategory((short)0x0002);
		// Category 0x0002 stops collisions with moving marbles in 0x0001. reset() switches the
		// marble back.
		atRest = true;
	}
	
} /* Marble */
