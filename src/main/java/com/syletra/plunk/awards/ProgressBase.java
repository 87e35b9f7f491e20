package com.syletra.plunk.awards;

public abstract class ProgressBase {

}
