// Stand-in for the YHSDK aggregator (the program that loads this plug-in): the pay plug-in type.
package com.evvavio.sdk;

public interface IPay {

    boolean isSupportMethod(String methodName);

    void pay(YHPayParams params);
}
