package com.tf.xcom.install;

/**
 * Stand-in for the suite's shared components: marks a class that needs the speller component
 * installed.
 */
public interface SpellerInstallable {
}
