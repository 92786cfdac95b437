/* Stand-in for the wava animation library (com.github.hujiaweibujidao.wava): hands on to the served
   com.daimajia.androidanimations library, whose YoYo has the same calls. */
package com.github.hujiaweibujidao.wava;

import android.view.View;

/**
 * Wraps the com.daimajia.androidanimations YoYo: with, duration, playOn and stop each pass
 * straight to the matching call there and wrap what it returns.
 */
public final class YoYo {
    private YoYo() {
    }

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(com.daimajia.androidanimations.library.YoYo.with(technique.m_technique));
    }

    public static final class AnimationComposer {
        private final com.daimajia.androidanimations.library.YoYo.AnimationComposer m_composer;

        private AnimationComposer(com.daimajia.androidanimations.library.YoYo.AnimationComposer composer) {
            m_composer = composer;
        }

        public AnimationComposer duration(long duration) {
            m_composer.duration(duration);
            return this;
        }

        public YoYoString playOn(View target) {
            return new YoYoString(m_composer.playOn(target));
        }
    }

    public static final class YoYoString {
        private final com.daimajia.androidanimations.library.YoYo.YoYoString m_string;

        private YoYoString(com.daimajia.androidanimations.library.YoYo.YoYoString string) {
            m_string = string;
        }

        public void stop(boolean reset) {
            m_string.stop(reset);
        }
    }
}
