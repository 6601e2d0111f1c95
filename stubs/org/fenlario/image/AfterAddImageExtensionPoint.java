// Stand-in for the image module's hook called after an image is added.
package org.fenlario.image;

public interface AfterAddImageExtensionPoint {
    void saveEncryptAfterAddImage(String imageUuid);
}
