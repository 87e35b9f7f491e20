/*
 * Keeps the latest accelerometer reading, remapped to the current display rotation, for callers to
 * poll. The constructor registers the monitor with the sensor manager at game rate, so readings
 * can start arriving as soon as it is built. Each onSensorChanged call overwrites three shared
 * fields, and the getters return whatever the most recent event left there.
 */
package com.syletra.plunk.AccelerationMonitor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;

public class AccelerationMonitor implements SensorEventListener {
    
    private SensorManager _sensor_manager;
    private Sensor _accelerometer;
    private Display _display;
    
    private float _last_x_acceleration;
    private float _last_y_acceleration;
    private float _last_z_acceleration;
    /**
     * Scale applied to x and y only; z stays in the sensor's own units.
     */
    private static final float ACCELERATION_FACTOR = (float) 0.08;
    
    public AccelerationMonitor(SensorManager sensor_manager, Display display){
        _sensor_manager = sensor_manager;
        _accelerometer = _sensor_manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        _display = display;
        // Registering here ties the listener's lifetime to this object, as no method in the class
        // unregisters it.
        _sensor_manager.registerListener(this, _accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }
    
    
    public void onAccuracyChanged(Sensor s, int i) {}
    
    public void onSensorChanged(SensorEvent event) {
        // Axes are swapped and negated per rotation so x and y follow the screen rather than the
        // device; e.g. at ROTATION_90 with values[0]=2 and values[1]=5, x becomes 5*0.08=0.4 and y
        // becomes 2*0.08=0.16.
        switch (_display.getOrientation()){
            case Surface.ROTATION_0:
                _last_x_acceleration = -event.values[0];
                _last_y_acceleration = event.values[1];
                _last_z_acceleration = event.values[2];
                break;
            case Surface.ROTATION_90:
                _last_x_acceleration = event.values[1];
                _last_y_acceleration = event.values[0];
                _last_z_acceleration = event.values[2];
                break;
            case Surface.ROTATION_180:
                _last_x_acceleration = event.values[0];
                _last_y_acceleration = -event.values[1];
                _last_z_acceleration = event.values[2];
                break;
            case Surface.ROTATION_270:
                _last_x_acceleration = -event.values[1];
                _last_y_acceleration = -event.values[0];
                _last_z_acceleration = event.values[2];
                break;
        }
        _last_x_acceleration *= ACCELERATION_FACTOR;
        _last_y_acceleration *= ACCELERATION_FACTOR;
    }
    
    /**
     * Returns zero until the first event arrives, since the fields start at their default value.
     */
    public float getXAcceleration(){
        return _last_x_acceleration;
    }
    
    public float getYAcceleration(){
        return _last_y_acceleration;
    }
    
    public float getZAcceleration(){
        return _last_z_acceleration;
    }

}
