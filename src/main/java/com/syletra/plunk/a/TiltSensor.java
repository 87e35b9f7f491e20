/*
 * Reads the default accelerometer at game rate from construction on and turns each reading into
 * tilt values relative to the screen rather than the device. X and Y are scaled down, and very
 * small tilts are zeroed together; Z is passed through raw. The getters return whatever the latest
 * sensor event left.
 */
package com.syletra.plunk.a;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;

public final class TiltSensor implements SensorEventListener {
   private SensorManager sensorManager;
   private Sensor accelerometer;
   private Display display;
   private float tiltX;
   private float tiltY;
   private float tiltZ;

   public TiltSensor(SensorManager sensorManager, Display display) {
      this.sensorManager = sensorManager;
      this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
      this.display = display;
      this.sensorManager.registerListener(this, this.accelerometer, SensorManager.SENSOR_DELAY_GAME);
   }

   public final float getTiltX() {
      return this.tiltX;
   }

   public final float getTiltY() {
      return this.tiltY;
   }

   public final float getTiltZ() {
      return this.tiltZ;
   }

   public final void onAccuracyChanged(Sensor sensor, int accuracy) {
   }

   public final void onSensorChanged(SensorEvent event) {
      // Maps device axes to screen axes for the current rotation, so tilting toward the same
      // screen edge gives the same sign whichever way the device is held.
      switch(this.display.getOrientation()) {
      case Surface.ROTATION_0:
         this.tiltX = -event.values[0];
         this.tiltY = event.values[1];
         this.tiltZ = event.values[2];
         break;
      case Surface.ROTATION_90:
         this.tiltX = event.values[1];
         this.tiltY = event.values[0];
         this.tiltZ = event.values[2];
         break;
      case Surface.ROTATION_180:
         this.tiltX = event.values[0];
         this.tiltY = -event.values[1];
         this.tiltZ = event.values[2];
         break;
      case Surface.ROTATION_270:
         this.tiltX = -event.values[1];
         this.tiltY = -event.values[0];
         this.tiltZ = event.values[2];
      }

      // Only X and Y are scaled; a raw 9.81 becomes about 0.589.
      this.tiltX *= 0.06F;
      this.tiltY *= 0.06F;
      // Dead zone: ignore very small tilts
      if(Math.sqrt(this.tiltX * this.tiltX + this.tiltY * this.tiltY) < 0.011249999515712261D) {
         // Both axes are zeroed together when the scaled magnitude is under 0.01125, which is a
         // raw tilt under 0.1875; scaled (0.006, 0.009) has magnitude about 0.0108 and becomes (0,
         // 0).
         this.tiltY = this.tiltX = 0.0F;
      }

   }
}
