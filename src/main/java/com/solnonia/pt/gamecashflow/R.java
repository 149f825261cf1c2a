package com.solnonia.pt.gamecashflow;

public final class R{
    public static final class drawable {
        public static int twmgamecashclose=0x7f02005e;
    }

    public static final class attr {
    }
}
