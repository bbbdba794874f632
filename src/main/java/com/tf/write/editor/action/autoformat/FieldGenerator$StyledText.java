package com.tf.write.editor.action.autoformat;
