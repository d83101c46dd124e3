// Stand-in for PictureSelector's com.luck.picture.lib.entity.LocalMedia (PictureSelector library; only its
// androidx builds are served): one picked image, by its path (the content URI the system picker answered).
package com.luck.picture.lib.entity

class LocalMedia(var path: String)
