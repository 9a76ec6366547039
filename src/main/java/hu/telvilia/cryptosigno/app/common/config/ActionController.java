package hu.telvilia.cryptosigno.app.common.config;

/** A part whose button runs its one action (RunControllerAction). */
interface ActionController
{
    void runAction();
}
