/*
 * Checks that opening a provider URI that names no existing asset, through the content resolver
 * under Robolectric, fails with FileNotFoundException.
 */
package com.ixvoro.bodybuilder;

import android.net.Uri;
import java.io.FileNotFoundException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

  @Test(expected = FileNotFoundException.class)
  public void aUriThatNamesNoAssetFails() throws Exception {
    RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(
        "content://com.ixvoro.bodybuilder.provider.FileAssetProvider/Gallery110905/none.jpg"));
  }
}
