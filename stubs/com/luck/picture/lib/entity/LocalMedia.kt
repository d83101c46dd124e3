// Stand-in for PictureSelector's cn.luck.picture.lib.entity.LocalMedia (PictureSelector library, not served
// here): one picked image, by its path (the content URI the system picker answered).
package cn.luck.picture.lib.entity

class LocalMedia(var path: String)
