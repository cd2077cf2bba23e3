package com.talvilin.mechanistv4;

public final class R {
    private R() {
    }
}
