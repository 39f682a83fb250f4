package com.uc.base.net.unet;

/** The network Engine factory. */
public abstract class EngineFactory {
    /**
     * Only builds the engine. createEngine then sets its extras and config and calls init.
     */
    public abstract Engine newEngine(Engine.EngineConfig config);
}
