package com.welratro.arl.provider;

import androidx.core.content.FileProvider;

/**
 * 这个类没有任何代码实现
 */
public class AProvider extends FileProvider {
}
