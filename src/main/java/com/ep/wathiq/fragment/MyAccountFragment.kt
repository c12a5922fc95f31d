/*
 * Shows the signed-in user's account screen inside DashboardActivity. It first paints the profile
 * from values cached in SharedPreferences. If the device is online, it then fetches the user from
 * the server, writes the reply back into the same preferences and repaints. A new profile picture
 * is picked through ImagePicker, previewed at once and encoded to a Base64 JPEG, but it is sent
 * only when the user taps the upload row; the row's label text decides whether a tap picks or
 * uploads. Logout posts the device's push token with user id 0 before signing out, and every view
 * field must be bound in initView before populateUser or a click handler runs.
 */
package com.ep.wathiq.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toFile
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ep.wathiq.R
import com.ep.wathiq.activity.DashboardActivity
import com.ep.wathiq.application.WathiqApp
import com.ep.wathiq.model.DeviceTokenParam
import com.ep.wathiq.model.GeneralResponse
import com.ep.wathiq.model.Transaction
import com.ep.wathiq.model.UpdateProfileParam
import com.ep.wathiq.model.User
import com.ep.wathiq.model.UserResponse
import com.ep.wathiq.restapi.APIHandler
import com.ep.wathiq.utility.AppConstants
import com.ep.wathiq.utility.Utils
import com.github.dhaval2404.imagepicker.ImagePicker
import com.mikhaellopez.circularimageview.CircularImageView

import java.io.ByteArrayOutputStream

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyAccountFragment : Fragment(), View.OnClickListener {

    /**
     * Its text doubles as the upload row's mode. The edit string makes a tap open the picker, and
     * the upload string makes a tap send the picked picture.
     */
    private lateinit var tvUpload: TextView
    private lateinit var tvNationality: TextView
    private lateinit var tvNationalityText: TextView

    private lateinit var ivCamera: ImageView
    private lateinit var civProfile: CircularImageView

    private lateinit var rlUpload: RelativeLayout
    private lateinit var rlLogout: RelativeLayout
    private lateinit var rlTwitter: RelativeLayout
    private lateinit var rlFacebook: RelativeLayout
    private lateinit var rlInstagram: RelativeLayout
    private lateinit var rlWhatsapp: RelativeLayout
    private lateinit var rlTransaction: RelativeLayout
    private lateinit var rlSocialHeader: RelativeLayout
    private lateinit var rlSocialContainer: RelativeLayout
    private lateinit var rlChangePassword: RelativeLayout

    private lateinit var pbIndicator: ProgressBar

    private lateinit var tvName: TextView
    private lateinit var tvCardNo: TextView
    private lateinit var tvPoints: TextView
    private lateinit var tvEmail: TextView
    private lateinit var tvGender: TextView
    private lateinit var tvDOB: TextView
    private lateinit var tvMobile: TextView
    /**
     * Nullable, unlike the other views, so populateUser writes the three optional lines through
     * safe calls.
     */
    private var tvDummyOne: TextView? = null
    private var tvDummyTwo: TextView? = null
    private var tvDummyThree: TextView? = null
    private lateinit var tvPointsExpiry: TextView

    private lateinit var sharedPref: SharedPreferences

    /**
     * Stays 0 until getUserFromLocal reads a stored id. It is the id sent both when the user is
     * fetched and when the picture is uploaded.
     */
    private var userId = 0
    private var userPoint = 0
    private var userName: String? = null
    private var userCard: String? = null
    private var userImage: String? = null
    private var userEmail: String? = null
    private var userMobile: String? = null
    private var userCardType: String? = null
    private var userGender: String? = null
    private var userDOB: String? = null
    private var userPointExpery: String? = null
    private var userNationality: String? = null
    /**
     * Read from preferences by getUserFromLocal. When it is null, logout signs out locally without
     * any server call.
     */
    private var fcmToken: String? = null

    /**
     * Holds the user currently on screen. It starts as the cached copy and is replaced by server
     * replies.
     */
    private var user: User? = null
    /**
     * Only filled by a successful getUserDetails reply, so it stays null while the screen shows
     * cached data.
     */
    private var transactions: ArrayList<Transaction>? = null
    private lateinit var app: WathiqApp

    /**
     * Sets the toolbar title each time the screen returns to the foreground. The cast assumes the
     * host is DashboardActivity and throws for any other activity.
     */
    override fun onResume() {
        super.onResume()
        (activity as DashboardActivity).updateToolBar(getString(R.string.my_account))
    }

    /**
     * Preferences and the application object are fetched before any view exists, because initView
     * reads both through getUserFromLocal and populateUser.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPref = Utils.getSharedPref(activity)
        app = requireActivity().application as WathiqApp
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    /**
     * Binds every view, paints the cached user, wires the clicks, and only then starts the network
     * refresh. getUserDetails must follow getUserFromLocal, because it sends the userId that
     * method loads.
     */
    private fun initView(v: View) {
        rlTransaction = v.findViewById(R.id.rl_transactions)
        ivCamera = v.findViewById(R.id.iv_camera)
        civProfile = v.findViewById(R.id.profile_image)
        rlChangePassword = v.findViewById(R.id.rl_change_password)
        rlLogout = v.findViewById(R.id.rl_logout)
        rlUpload = v.findViewById(R.id.rl_upload)
        pbIndicator = v.findViewById(R.id.pb_indicator)
        tvPointsExpiry = v.findViewById(R.id.tv_points_expiry)
        tvName = v.findViewById(R.id.tv_name)
        tvCardNo = v.findViewById(R.id.tv_card_no)
        tvPoints = v.findViewById(R.id.tv_points)
        tvDummyOne = v.findViewById(R.id.tv_dummy_one)
        tvDummyTwo = v.findViewById(R.id.tv_dummy_two)
        tvDummyThree = v.findViewById(R.id.tv_dummy_three)
        tvNationality = v.findViewById(R.id.tv_nationality)
        tvNationalityText = v.findViewById(R.id.tvNationalityText)
        tvGender = v.findViewById(R.id.tv_gender)
        tvDOB = v.findViewById(R.id.tv_dob)
        tvEmail = v.findViewById(R.id.tv_email)
        tvMobile = v.findViewById(R.id.tv_mobile)
        rlTwitter = v.findViewById(R.id.rl_twitter)
        rlFacebook = v.findViewById(R.id.rl_facebook)
        rlInstagram = v.findViewById(R.id.rl_instagram)
        rlWhatsapp = v.findViewById(R.id.rl_whatsapp)
        rlSocialHeader = v.findViewById(R.id.rl_social_header)
        rlSocialContainer = v.findViewById(R.id.rl_social_container)
        tvUpload = v.findViewById(R.id.tv_upload)
        getUserFromLocal()
        registerListener()

        // Offline, the screen keeps the cached values and transactions stays null, so a tap on the
        // transactions row answers with the no-transaction toast.
        if (Utils.isNetworkConnected(activity)) {
            getUserDetails()
        }
    }

    /**
     * Rebuilds a User from preference values so the screen has content before the server replies.
     * Missing string keys become null and a missing point count becomes 0. The fcmToken read here
     * is the one logout later relies on.
     */
    private fun getUserFromLocal() {
        try {
            // The contains check keeps userId at its initial 0 when no id was ever stored.
            if (sharedPref.contains(AppConstants.SPK_USER_ID)) {
                userId = sharedPref.getInt(AppConstants.SPK_USER_ID, 0)
            }
            if (sharedPref.contains(AppConstants.SPK_FCM_TOKEN)) {
                fcmToken = sharedPref.getString(AppConstants.SPK_FCM_TOKEN, null)
            }
            userName = sharedPref.getString(AppConstants.SPK_USER_NAME, null)
            userCard = sharedPref.getString(AppConstants.SPK_USER_CARD, null)
            userImage = sharedPref.getString(AppConstants.SPK_USER_IMAGE, null)
            userEmail = sharedPref.getString(AppConstants.SPK_USER_EMAIL, null)
            userMobile = sharedPref.getString(AppConstants.SPK_USER_MOBILE, null)
            userPoint = sharedPref.getInt(AppConstants.SPK_USER_POINTS, 0)
            userPointExpery = sharedPref.getString(AppConstants.SPK_USER_POINTS_EXPIRY, null)
            userNationality = sharedPref.getString(AppConstants.SPK_USER_NATIONALITY, null)
            userGender = sharedPref.getString(AppConstants.SPK_USER_GENDER, null)
            userDOB = sharedPref.getString(AppConstants.SPK_USER_DOB, null)
            userCardType = sharedPref.getString(AppConstants.SPK_USER_CARD_TYPE, null)

            val user = User()
            // A stored -1 is shown as id 0: a saved -1 gives user.userId 0, while 57 stays 57. The
            // userId field itself keeps the raw stored value.
            user.userId = if (userId != -1) userId else 0
            user.name = userName
            user.cardNumber = userCard
            user.email = userEmail
            user.mobileNumber = userMobile
            user.balanceRedeemPoint = userPoint
            user.pointExpiryInfo = userPointExpery
            user.nationality = userNationality
            user.gender = userGender
            user.dateOfBirth = userDOB
            user.profilePicture = userImage
            user.cardType = userCardType
            // Kept as the current user, so the transactions row sees a non-null user even before
            // the server answers.
            this.user = user
            this.populateUser(user)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the full user, transactions included, for the id taken from preferences. Retrofit's
     * enqueue on Android delivers the callbacks on the main thread, so they may touch views
     * directly.
     */
    private fun getUserDetails() {
        APIHandler.getApiService().getUser(userId)
            .enqueue(object : Callback<UserResponse> {
                override fun onResponse(
                    call: Call<UserResponse>?,
                    response: Response<UserResponse>?
                ) {
                    // The reply can arrive after the fragment is removed. getString and the toasts
                    // need an attached fragment, so such replies are dropped.
                    if (!isAdded) {
                        return
                    }
                    // A non-2xx reply shows the timeout message. A 2xx reply with a null body or a
                    // null response block shows nothing.
                    if (response!!.isSuccessful) {
                        val result = response.body()
                        if (result != null && result.response != null) {
                            // Only a true status with a non-null result replaces the user, fills
                            // transactions, saves to preferences and repaints. A true status with
                            // no result changes nothing.
                            if (result.response.status) {
                                if (result.result != null) {
                                    user = result.result
                                    transactions = user!!.transactions
                                    updateSharedPref(result.result)
                                }
                            } else {
                                if (result.response.message != null) {
                                    Toast.makeText(
                                        activity,
                                        result.response.message,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    } else {
                        Toast.makeText(
                            activity,
                            getString(R.string.server_timeout_msg),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<UserResponse>?, t: Throwable?) {
                    if (!isAdded) {
                        return
                    }
                    // Covers network and conversion failures. The timeout message is the only
                    // feedback, and the cached values stay on screen.
                    t!!.printStackTrace()
                    Toast.makeText(
                        activity,
                        getString(R.string.server_timeout_msg),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    /**
     * Persists the server's user into the keys that getUserFromLocal reads, plus several keys that
     * this fragment only writes: country, card images, serial number, city and country code. It
     * then repaints from the passed object. apply writes in the background, which suits this code
     * because populateUser reads the object, not the preferences.
     */
    private fun updateSharedPref(user: User?) {
        try {
            val editor = sharedPref.edit()
            // user!! throws for a null user, and the catch then skips both the save and the
            // repaint.
            editor.putInt(AppConstants.SPK_USER_ID, user!!.userId)
            editor.putString(AppConstants.SPK_USER_NAME, user.name)
            editor.putString(AppConstants.SPK_USER_CARD, user.cardNumber)
            editor.putString(AppConstants.SPK_USER_IMAGE, user.profilePicture)
            editor.putString(AppConstants.SPK_USER_NATIONALITY, user.nationality)
            editor.putString(AppConstants.SPK_USER_COUNTRY, user.country)
            editor.putString(AppConstants.SPK_USER_DOB, user.dateOfBirth)
            editor.putString(AppConstants.SPK_USER_EMAIL, user.email)
            editor.putString(AppConstants.SPK_USER_MOBILE, user.mobileNumber)
            editor.putInt(AppConstants.SPK_USER_POINTS, user.balanceRedeemPoint)
            editor.putString(AppConstants.SPK_USER_POINTS_EXPIRY, user.pointExpiryInfo)
            editor.putString(AppConstants.SPK_USER_GENDER, user.gender)
            editor.putString(AppConstants.SPK_USER_CARD_BARCODE_URL, user.cardBarcodeImg)
            editor.putString(AppConstants.SPK_USER_CARD_URL, user.cardImg)
            editor.putString(AppConstants.SPK_USER_CARD_SERIAL_NO, user.serialNumber)
            editor.putInt(AppConstants.SPK_USER_CITY_ID, user.cityId)
            editor.putString(AppConstants.SPK_USER_COUNTRY_CODE, user.countryCode)
            editor.putString(AppConstants.SPK_USER_CARD_TYPE, user.cardType)
            editor.apply()
            populateUser(user)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills every label from one User. The callers here always pass a non-null user:
     * getUserFromLocal builds one, and updateSharedPref has already dereferenced it. Null fields
     * show as empty text. The picture, upload row and social rows sit outside the first try block,
     * so an exception in the labels does not skip them.
     */
    private fun populateUser(user: User?) {
        try {
            // Each of the three optional lines is shown only when its text is non-null and
            // non-empty, and hidden otherwise. A later user without the text therefore hides a
            // line that an earlier user showed.
            val dummyOne = user?.dummyTextOne
            if (dummyOne != null && dummyOne != "") {
                tvDummyOne?.visibility = View.VISIBLE
                tvDummyOne?.text = dummyOne
            } else {
                tvDummyOne?.visibility = View.GONE
            }
            val dummyTwo = user?.dummyTextTwo
            if (dummyTwo != null && dummyTwo != "") {
                tvDummyTwo?.visibility = View.VISIBLE
                tvDummyTwo?.text = dummyTwo
            } else {
                tvDummyTwo?.visibility = View.GONE
            }
            val dummyThree = user?.dummyTextThree
            if (dummyThree != null && dummyThree != "") {
                tvDummyThree?.visibility = View.VISIBLE
                tvDummyThree?.text = dummyThree
            } else {
                tvDummyThree?.visibility = View.GONE
            }
            // Past this point user is dereferenced directly, since the callers never pass null.
            tvName.text = if (user!!.name != null) user.name else ""
            tvCardNo.text = if (user.cardNumber != null) user.cardNumber else ""
            // A value of -1 blanks the points line. Any other value, 0 included, is shown with the
            // reward label; for example, 250 gives 250, a space, then the reward_points string.
            val balance = user.balanceRedeemPoint
            tvPoints.text =
                if (balance != -1) "$balance ${getString(R.string.reward_points)}" else ""
            tvPointsExpiry.text =
                if (user.pointExpiryInfo != null) user.pointExpiryInfo else ""
            // An empty expiry hides the label, and a later expiry shows it again.
            if (user.pointExpiryInfo == null || user.pointExpiryInfo == "") {
                tvPointsExpiry.visibility = View.GONE
            } else {
                tvPointsExpiry.visibility = View.VISIBLE
            }
            // A non-null nationality gets a leading space before it is shown; null gives empty
            // text.
            tvNationality.text = if (user.nationality != null) " ${user.nationality}" else ""
            tvGender.text = if (user.gender != null) user.gender else ""
            tvDOB.text = if (user.dateOfBirth != null) user.dateOfBirth else ""
            tvEmail.text = if (user.email != null) user.email else ""
            tvMobile.text = if (user.mobileNumber != null) user.mobileNumber else ""
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A null or empty picture leaves the current image, the upload row and the camera icon as
        // they are, because nothing here resets them.
        val userImage = user!!.profilePicture
        if (userImage != null && !userImage.equals("", true)) {
            try {
                // Both Glide caches are disabled, so every call downloads the URL again and a new
                // picture stored under the same address appears. The placeholder covers both
                // loading and failed loads, and exceptions thrown here are ignored.
                Glide.with(requireActivity())
                    .load(userImage)
                    .placeholder(R.drawable.user_placeholder)
                    .error(R.drawable.user_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .fitCenter()
                    .into(civProfile)
            } catch (e: Exception) {

            }

            try {
                // With a stored picture, the row offers editing. The label becomes the edit
                // string, which onClick treats as a request to pick a new image, and the camera
                // icon is hidden.
                rlUpload.visibility = View.VISIBLE
                tvUpload.setText(R.string.edit)
                ivCamera.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        try {
            // Social rows depend on the home data held by the application object. With no home
            // data, or with all four links null, the header, container and the Instagram and
            // WhatsApp rows are hidden and the method ends. Otherwise each row whose value is null
            // or empty is hidden on its own. Four empty strings therefore hide the rows but leave
            // the header and container visible, and no row is ever made visible again here.
            val homeResult = app.homeResult
            if (homeResult != null) {
                if (homeResult.facebookUrl == null && homeResult.twitterUrl == null && homeResult.instagramUrl == null && homeResult.whatsappNo == null) {
                    rlSocialHeader.visibility = View.GONE
                    rlSocialContainer.visibility = View.GONE
                    rlInstagram.visibility = View.GONE
                    rlWhatsapp.visibility = View.GONE
                    return
                }
                // Each value is compared with the empty string ignoring case. A non-empty value
                // leaves the row as the layout set it.
                if (homeResult.facebookUrl != null) {
                    if (homeResult.facebookUrl.equals("", true)) {
                        rlFacebook.visibility = View.GONE
                    }
                } else {
                    rlFacebook.visibility = View.GONE
                }
                if (homeResult.twitterUrl != null) {
                    if (homeResult.twitterUrl.equals("", true)) {
                        rlTwitter.visibility = View.GONE
                    }
                } else {
                    rlTwitter.visibility = View.GONE
                }
                if (homeResult.instagramUrl != null) {
                    if (homeResult.instagramUrl.equals("", true)) {
                        rlInstagram.visibility = View.GONE
                    }
                } else {
                    rlInstagram.visibility = View.GONE
                }
                if (homeResult.whatsappNo != null) {
                    if (homeResult.whatsappNo.equals("", true)) {
                        rlWhatsapp.visibility = View.GONE
                    }
                } else {
                    rlWhatsapp.visibility = View.GONE
                }
            } else {
                rlSocialHeader.visibility = View.GONE
                rlSocialContainer.visibility = View.GONE
                rlInstagram.visibility = View.GONE
                rlWhatsapp.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The ten views registered here all route to the single onClick below, which tells them apart
     * by view id.
     */
    private fun registerListener() {
        rlTransaction.setOnClickListener(this)
        ivCamera.setOnClickListener(this)
        civProfile.setOnClickListener(this)
        rlChangePassword.setOnClickListener(this)
        rlLogout.setOnClickListener(this)
        rlUpload.setOnClickListener(this)
        rlTwitter.setOnClickListener(this)
        rlFacebook.setOnClickListener(this)
        rlInstagram.setOnClickListener(this)
        rlWhatsapp.setOnClickListener(this)
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle; no values are passed in.
         */
        @JvmStatic
        fun newInstance() = MyAccountFragment().apply {
            arguments = Bundle()
        }

        /**
         * Returns a bitmap rotated by angle degrees, with filtering. createBitmap sizes the output
         * to the rotated bounds, so an 800 by 600 source turned by 90 gives 600 by 800.
         */
        fun rotateImage(source: Bitmap, angle: Float): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(angle)
            return Bitmap.createBitmap(
                source, 0, 0, source.width, source.height,
                matrix, true
            )
        }
    }

    /**
     * Base64 JPEG of the picked picture, set by updateUserImage(Bitmap). The upload call does
     * nothing while it is null.
     */
    private var base64Image: String? = null
    private var imageBitmap: Bitmap? = null
    /**
     * Path of the last picked file, set in onActivityResult. The upload tap returns early while it
     * is null.
     */
    private var imagePath: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result.resultCode
        }
    }

    /**
     * Called from the camera icon, the profile image and the upload row in its edit state. The
     * cropped file comes back through onActivityResult.
     */
    fun openImagePicker() {
        ImagePicker.with(this)
            .compress(1024)        //Final image size will be less than 1 MB(Optional)
            .crop()
            .maxResultSize(1080, 1080)  //Final image resolution will be less than 1080 x 1080(Optional)
            .start()
    }

    /**
     * Handles the picker's result. RESULT_OK carries a file URI, which is turned into a path and
     * decoded. If decoding fails it gives null; updateUserImage ignores that, while imagePath
     * stays set. toFile accepts only file URIs and throws for any other scheme.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            //Image Uri will not be null for RESULT_OK
            val fileUri = data?.data!!
            imagePath = fileUri.toFile().absolutePath
            updateUserImage(BitmapFactory.decodeFile(imagePath))
        } else if (resultCode == ImagePicker.RESULT_ERROR) {
            Toast.makeText(requireContext(), ImagePicker.getError(data), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(requireContext(), "Task Cancelled", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Dispatches every registered click by view id. Android passes the clicked view, and any id
     * not matched here does nothing.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            // Each social row defers to DashboardActivity. A host of another type, or an exception
            // inside the call, is caught and only logged.
            R.id.rl_whatsapp -> {
                try {
                    (activity as DashboardActivity).openWhatsapp()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.rl_instagram -> {
                try {
                    (activity as DashboardActivity).openInstagram()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.rl_facebook -> {
                try {
                    (activity as DashboardActivity).openFacebook()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.rl_twitter -> {
                try {
                    (activity as DashboardActivity).openTwitter()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.rl_upload -> {
                // The label text picks the mode. If it equals the upload string, ignoring case,
                // the picked image is sent; anything else, such as the edit string set by
                // populateUser, opens the picker. After a pick, toggleEditable sets the upload
                // label.
                if (tvUpload.text.toString().equals(getString(R.string.upload), true)) {
                    if (imagePath == null) {
                        return
                    }
                    if (Utils.isNetworkConnected(activity)) {
                        updateUserImage()
                    } else {
                        Toast.makeText(activity, getString(R.string.no_internet), Toast.LENGTH_SHORT)
                            .show()
                    }
                } else {
                    openImagePicker()
                }
            }
            R.id.rl_logout -> {
                showLogoutDialog()
            }
            R.id.rl_change_password -> {
                // Hands navigation to the host. The first argument selects the target there, and
                // every other argument is empty.
                try {
                    (activity as DashboardActivity).navigateFragment(
                        21,
                        null,
                        null,
                        null,
                        null,
                        0,
                        null,
                        null,
                        0,
                        0,
                        null,
                        null,
                        null
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            R.id.iv_camera -> {
                openImagePicker()
            }
            R.id.profile_image -> {
                openImagePicker()
            }
            R.id.rl_transactions -> {
                // Opens the transaction list only when a user exists and the server has returned
                // at least one transaction, passing the list as the last argument. A null user
                // does nothing, and an empty or not-yet-loaded list shows the no-transaction
                // toast.
                if (user != null) {
                    if (transactions != null && transactions!!.size > 0) {
                        try {
                            (activity as DashboardActivity).navigateFragment(
                                20,
                                null,
                                null,
                                null,
                                null,
                                0,
                                null,
                                null,
                                0,
                                0,
                                null,
                                null,
                                transactions
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        Toast.makeText(activity, R.string.no_transaction_found, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        }
    }

    /**
     * Sends the encoded picture with its token and, on success, stores and repaints the returned
     * user. Nothing happens when no picture has been encoded, and the progress bar appears only
     * once a request is under way.
     */
    private fun updateUserImage() {
        if (base64Image != null) {
            val param = getUpdateProfileParam() ?: return
            toggleProgress(true)
            APIHandler.getApiService().postUpdateProfile(param)
                .enqueue(object : Callback<UserResponse> {
                    override fun onResponse(
                        call: Call<UserResponse>?,
                        response: Response<UserResponse>?
                    ) {
                        // A reply that arrives after the fragment was detached is skipped, as in
                        // onFailure, since the toast below needs the activity.
                        if (!isAdded) {
                            return
                        }
                        // The indicator is hidden before any outcome is examined. An HTTP error, a
                        // failed status or a missing body all end with it gone, and only a failed
                        // status that carries a message gives feedback.
                        toggleProgress(false)
                        if (response!!.isSuccessful) {
                            val result = response.body()
                            if (result != null && result.response != null) {
                                if (result.response.status) {
                                    if (result.result != null) {
                                        user = result.result
                                        Toast.makeText(
                                            activity,
                                            result.response.message,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        // toggleEditable(true) restores the camera icon and hides
                                        // the upload row. updateSharedPref then runs populateUser,
                                        // which switches the row back to its edit form when the
                                        // returned user has a picture. Swapping the two calls
                                        // would leave the row hidden.
                                        toggleEditable(true)
                                        updateSharedPref(result.result)
                                    }
                                } else {
                                    if (result.response.message != null) {
                                        Toast.makeText(
                                            activity,
                                            result.response.message,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }
                            }
                        }
                    }

                    override fun onFailure(call: Call<UserResponse>?, t: Throwable?) {
                        if (!isAdded) {
                            return
                        }
                        // A failed request hides the indicator and is only logged. The picked
                        // picture stays encoded and the label still reads upload, so tapping the
                        // row again retries.
                        toggleProgress(false)
                        t!!.printStackTrace()
                    }
                })
        }
    }

    /**
     * Builds the profile update request from userId and the encoded picture, with a token computed
     * over the same two values. A null image is sent as an empty string in both the request and
     * the token.
     */
    private fun getUpdateProfileParam(): UpdateProfileParam? {
        val param = UpdateProfileParam()
        try {
            param.user_id = userId
            param.profile_image = if (base64Image != null) base64Image else ""
            param.token = this.tokenUI
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return param
    }

    /**
     * Puts the user id and image string into a ContentValues and passes it to
     * Utils.CreateHashToken, using the same userId and image value that getUpdateProfileParam
     * places in the request. Any exception leaves the token null.
     */
    private val tokenUI: String?
        get() {
            var token: String? = null
            val hash = ContentValues()
            try {
                hash.put(AppConstants.USER_ID, userId)
                hash.put(AppConstants.PROFILE_IMAGE, if (base64Image != null) base64Image else "")
                token = Utils.CreateHashToken(hash)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return token
        }

    /**
     * Asks for confirmation before signing out. Back presses and outside taps cannot dismiss the
     * dialog; only Yes starts performLogout, and No just closes it.
     */
    private fun showLogoutDialog() {
        val alert = AlertDialog.Builder(activity)
        alert.setTitle(getString(R.string.logout))
        alert.setMessage(R.string.logout_msg)
        alert.setPositiveButton(
            getString(R.string.yes)
        ) { dialog, whichButton ->
            performLogout()
        }
        alert.setNegativeButton(
            getString(R.string.no)
        ) { dialog, whichButton ->

        }
        alert.setCancelable(false)
        alert.show()
    }

    /**
     * Without a connection the user stays signed in and sees the no-internet toast, even when no
     * push token is stored and no server call would be made.
     */
    private fun performLogout() {
        if (Utils.isNetworkConnected(activity)) {
            logout(fcmToken)
        } else {
            Toast.makeText(activity, getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * With no push token, the host signs out at once without a server call. Otherwise the token is
     * posted with user id 0, and an HTTP error or a failure shows the timeout message and keeps
     * the session.
     */
    private fun logout(pushToken: String?) {
        if (pushToken == null) {
            try {
                (activity as DashboardActivity).logout()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        val param = getDeviceTokenParam(pushToken) ?: return
        APIHandler.getApiService().postRegisterDeviceToken(param)
            .enqueue(object : Callback<GeneralResponse> {
                override fun onResponse(
                    call: Call<GeneralResponse>?,
                    response: Response<GeneralResponse>?
                ) {
                    if (!isAdded) {
                        return
                    }
                    if (response!!.isSuccessful) {
                        val result = response.body()
                        if (result != null && result.response != null) {
                            // Local logout happens when the server reports success. A rejected
                            // call leaves the user signed in and shows the server's message.
                            if (result.response.status) {
                                try {
                                    // The application's country code is cleared before the host
                                    // signs out, and only on this server-confirmed path.
                                    app.countryCode = ""
                                    (activity as DashboardActivity).logout()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else if (result.response.message != null) {
                                Toast.makeText(activity, result.response.message, Toast.LENGTH_SHORT)
                                    .show()
                            }
                        }
                    } else {
                        Toast.makeText(activity, getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                override fun onFailure(call: Call<GeneralResponse>?, t: Throwable?) {
                    if (!isAdded) {
                        return
                    }
                    Toast.makeText(activity, getString(R.string.server_timeout_msg), Toast.LENGTH_SHORT)
                        .show()
                }
            })
    }

    /**
     * Fills the device registration request with user id 0, this device's id and type, the push
     * token, and a token that getToken builds from the same four values. If an exception occurs
     * partway, later fields stay unset, but the param is still returned.
     */
    private fun getDeviceTokenParam(pushToken: String): DeviceTokenParam? {
        val param = DeviceTokenParam()
        try {
            param.user_id = 0
            param.device_id = Utils.getDeviceId(activity)
            param.device_type = AppConstants.M_DEVICE_TYPE
            param.push_token = pushToken
            param.token = getToken(pushToken)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return param
    }

    /**
     * Computes the request token from user id 0, the device id, the device type and the push token
     * via Utils.CreateHashToken. It returns null if anything throws, and its values mirror
     * getDeviceTokenParam field for field.
     */
    private fun getToken(pushToken: String): String? {
        var token: String? = null
        val hash = ContentValues()
        try {
            hash.put(AppConstants.USER_ID, 0)
            hash.put(AppConstants.DEVICE_ID, Utils.getDeviceId(activity))
            hash.put(AppConstants.DEVICE_TYPE, AppConstants.M_DEVICE_TYPE)
            hash.put(AppConstants.PUSH_TOKEN, pushToken)
            token = Utils.CreateHashToken(hash)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return token
    }

    /**
     * Shown only while a profile upload is in flight.
     */
    private fun toggleProgress(toggle: Boolean) {
        pbIndicator.visibility = if (toggle) View.VISIBLE else View.GONE
    }

    /**
     * Previews and encodes a picked picture. The full bitmap is shown in the profile view,
     * compressed to JPEG at quality 80 and Base64-encoded without line breaks into base64Image;
     * then toggleEditable(false) shows the upload row with its upload label. A null bitmap changes
     * nothing, and an exception after the preview leaves the picture shown but possibly not
     * encoded.
     */
    private fun updateUserImage(mBitmap: Bitmap?) {
        if (mBitmap != null) {
            try {
                civProfile.setImageBitmap(mBitmap)
                imageBitmap = mBitmap
                val stream = ByteArrayOutputStream()
                imageBitmap!!.compress(Bitmap.CompressFormat.JPEG, 80, stream)
                imageBitmap = Bitmap.createScaledBitmap(imageBitmap!!, 100, 100, false)
                base64Image = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
                base64Image = base64Image!!.replace("\n".toRegex(), "")
                toggleEditable(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Switches between the two edit states: true shows the camera icon and hides the upload row,
     * and false does the reverse. The label is set to upload either way, which makes the next tap
     * on the row send the picture.
     */
    private fun toggleEditable(editable: Boolean) {
        try {
            ivCamera.visibility = if (editable) View.VISIBLE else View.GONE
            rlUpload.visibility = if (editable) View.GONE else View.VISIBLE
            tvUpload.text = getString(R.string.upload)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
