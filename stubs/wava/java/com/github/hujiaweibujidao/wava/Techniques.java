/* Stand-in for the wava animation library (com.github.hujiaweibujidao.wava): hands on to the served
   com.daimajia.androidanimations library, which has the same techniques. */
package com.github.hujiaweibujidao.wava;

public enum Techniques {
    BounceInLeft(com.daimajia.androidanimations.library.Techniques.BounceInLeft);

    final com.daimajia.androidanimations.library.Techniques m_technique;

    Techniques(com.daimajia.androidanimations.library.Techniques technique) {
        m_technique = technique;
    }
}
