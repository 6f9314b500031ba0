/*
 * Holds the Briridor settings that Gson fills from JSON by their serialized names, even though
 * they are declared val. The Android quality levels sit one level down, under quality and then
 * android.
 */
package tv.accedo.foxsports.hawk.model.appgrid.metadata

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BriridorConfig : Serializable {

  @SerializedName("privateKey")
  val privateKey: String = ""

  @SerializedName("publicKey")
  val publicKey: String = ""

  @SerializedName("backplane")
  val backplaneUrl: String = ""

  @SerializedName("quality")
  private var qualityObject: QualityObject? = null

  /**
   * Null when quality or its android entry is missing from the JSON.
   */
  val quality: Quality?
    get() = qualityObject?.androidQuality

  @SerializedName("batteryThreshold")
  val batteryThreshold: String = ""

  class Quality : Serializable {
    val high: Int = -1
    val medium: Int = -1
    val low: Int = -1
  }

  class QualityObject : Serializable {
    @SerializedName("android")
    var androidQuality: Quality? = null
  }
}
