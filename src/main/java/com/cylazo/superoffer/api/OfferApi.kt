/*
 * Builds the form parameters for each account, profile, material and application call and hands
 * them to the shared RequestSender, returning its RequestHandle at once, while the answer arrives
 * later through the ApiResponseHandler. Every call but uploadMaterial goes through getSigned or
 * postSigned, which add the session's language, device key, uid, access token and product id
 * before mapping the address and sending. The upload uses postWithTimeout, which signs the same
 * way but sends on the client with the longer timeout. Profile saves and applications flatten a
 * UserTable into UserTable[field] keys through putTable.
 */
package com.cylazo.superoffer.api

import android.text.TextUtils
import com.cylazo.superoffer.model.UserTable
import com.cylazo.superoffer.utils.BeanUtils
import com.loopj.android.http.RequestHandle
import com.loopj.android.http.RequestParams
import java.io.File
import java.io.FileNotFoundException

/**
 * The signed-in user's account, profile, intents, materials and applications, and the sign-in
 * itself.
 */
class OfferApi private constructor() {

    companion object {
        @JvmField
        val instance = OfferApi()
    }

    //    sign in
    fun login(account: String, password: String, callBack: ApiResponseHandler): RequestHandle {
        // Sent signed like every other call, so whatever uid and access_token the session holds go
        // along even on this sign-in request.
        val params = RequestParams()
        params.put("account", account)
        params.put("password", password)
        return RequestSender.instance.postSigned("https://api.example/v2/user/login", params, callBack)
    }

    //    verification code: type "1" to register, "2" to reset the password; no country code for an e-mail
    fun sendVerificationCode(countryCode: String?, type: String, account: String, callBack: ApiResponseHandler): RequestHandle {
        // countryCode is nullable so an e-mail account can be sent without one; type is passed
        // through as text and not checked here.
        val params = RequestParams()
        params.put("country_code", countryCode)
        params.put("type", type)
        params.put("account", account)
        return RequestSender.instance.postSigned("https://api.example/v2/user/send_code", params, callBack)
    }

    //    register by phone
    fun registerByMobile(areaCode: String, mobile: String, password: String, code: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        params.put("area_code", areaCode)
        params.put("mobile", mobile)
        params.put("password", password)
        params.put("code", code)
        return RequestSender.instance.postSigned("https://api.example/v2/user/register_mobile", params, callBack)
    }

    //    register by e-mail
    fun registerByEmail(email: String, password: String, code: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        params.put("email", email)
        params.put("password", password)
        params.put("code", code)
        return RequestSender.instance.postSigned("https://api.example/v2/user/register_email", params, callBack)
    }

    //    set a new password with the code sent to the phone or e-mail
    fun resetPassword(account: String, code: String, password: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        params.put("account", account)
        params.put("code", code)
        params.put("password", password)
        return RequestSender.instance.postSigned("https://api.example/v2/user/reset_password", params, callBack)
    }

    //    save the profile
    fun updateUser(table: UserTable, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        // Only the table's non-empty fields are added, each under a UserTable[field] key.
        putTable(params, table)
        return RequestSender.instance.postSigned("https://api.example/v2/user/update", params, callBack)
    }

    //    the profile; full adds the addresses and study experiences
    fun getUserDetails(full: Boolean, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        // Without full, no expand parameter is added and the plain profile is requested; with it,
        // addresses and experiences are asked for in the same call.
        if (full)
            params.put("expand", "address,experience")
        return RequestSender.instance.getSigned("https://api.example/v2/user/detail", params, callBack)
    }

    //    whether the profile is complete (code 0)
    fun isUserFull(callBack: ApiResponseHandler): RequestHandle {
        // No parameters of its own, so the request carries only what signing adds.
        val params = RequestParams()
        return RequestSender.instance.getSigned("https://api.example/v2/user/is_full", params, callBack)
    }

    //    a consultant
    fun getConsultDetail(consultantId: String?, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        params.put("consultant_id", consultantId)
        return RequestSender.instance.getSigned("https://api.example/v3/consultant/view", params, callBack)
    }

    //    report a chat message
    fun sendImMessage(fromCollegeId: String?, professionalId: String?, fromApplyId: String?, from: String, to: String?,
                      type: String, message: String?, path: String?, callBack: ApiResponseHandler): RequestHandle {
        // Each argument becomes one form field of the same meaning; only from and type are
        // non-null in the signature.
        val params = RequestParams()
        params.put("from_college_id", fromCollegeId)
        params.put("professional_id", professionalId)
        params.put("from_apply_id", fromApplyId)
        params.put("from", from)
        params.put("to", to)
        params.put("type", type)
        params.put("message", message)
        params.put("path", path)
        return RequestSender.instance.postSigned("https://api.example/v3/im/message", params, callBack)
    }

    //    my intents
    fun getIntentions(callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        return RequestSender.instance.getSigned("https://api.example/v2/user/intentions", params, callBack)
    }

    //    addresses
    fun getAddress(callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        return RequestSender.instance.getSigned("https://api.example/v2/user/address", params, callBack)
    }

    //    save the addresses, each a JSON object; the second may be absent
    fun addAddress(address1: String, address2: String?, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        params.put("address1", address1)
        // address2 is nullable so that a single address can be saved.
        params.put("address2", address2)
        return RequestSender.instance.postSigned("https://api.example/v2/user/add_address", params, callBack)
    }

    //    study experiences
    fun getExperience(callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        return RequestSender.instance.getSigned("https://api.example/v2/user/experience", params, callBack)
    }

    //    add or change study experiences (a JSON array)
    fun addExperience(experience: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        // The whole array goes as one string, so the caller builds the JSON before calling.
        params.put("experience", experience)
        return RequestSender.instance.postSigned("https://api.example/v2/user/add_experience", params, callBack)
    }

    fun deleteExperience(id: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        // Removes one study experience, identified by its id, through a signed POST.
        params.put("id", id)
        return RequestSender.instance.postSigned("https://api.example/v2/user/delete_experience", params, callBack)
    }

    //    the material types the specialties need (a JSON array of specialty ids)
    fun getSpecialtyMaterialsType(specialtyIds: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        // The array goes as one GET parameter, so it is URL-encoded into the query string.
        params.put("specialty_ids", specialtyIds)
        return RequestSender.instance.getSigned("https://api.example/v3/apply/materials_type", params, callBack)
    }

    fun submitApplicationMaterials(appId: String, materials: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        // Attaches the materials, passed as one string, to the existing application named by
        // appId.
        params.put("app_id", appId)
        params.put("materials", materials)
        return RequestSender.instance.postSigned("https://api.example/v3/apply/materials_submit", params, callBack)
    }

    //    the user's materials
    fun getApplicationMaterials(type: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        params.put("type", type)
        return RequestSender.instance.getSigned("https://api.example/v3/user/materials", params, callBack)
    }

    //    delete materials (a JSON array of ids)
    fun deleteMaterial(ids: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        params.put("ids", ids)
        return RequestSender.instance.postSigned("https://api.example/v3/user/delete_material", params, callBack)
    }

    //    upload a file into the user's materials
    fun uploadMaterial(file: File, mediaType: String, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        // If the file cannot be opened, the exception is only logged and the request is still sent
        // without the file part.
        try {
            params.put("file", file, mediaType)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        // Goes through the upload client with its 60-second timeout; the parameters are still
        // signed first.
        return RequestSender.instance.postWithTimeout("https://api.example/v3/upload/material", params, callBack)
    }

    //    apply: the majors and the materials as JSON arrays, with the application table
    fun addApplication(collegeId: String?, majors: String?, academic: String?, files: String?, table: UserTable,
                       callBack: ApiResponseHandler): RequestHandle {
        // The four values are put as given, then the table's non-empty fields join them in the
        // same request.
        val params = RequestParams()
        params.put("college_id", collegeId)
        params.put("majors", majors)
        params.put("academic", academic)
        params.put("files", files)
        putTable(params, table)
        return RequestSender.instance.postSigned("https://api.example/v3/apply/add", params, callBack)
    }

    //    confirm an enrolment
    fun grabEnroll(progId: String?, callBack: ApiResponseHandler): RequestHandle {
        val params = RequestParams()
        // Sends only prog_id besides the signing fields.
        params.put("prog_id", progId)
        return RequestSender.instance.postSigned("https://api.example/v3/apply/grab_enroll", params, callBack)
    }

    // Each non-empty field of the table goes as UserTable[field], the way ApplyApi sends UserApply.
    private fun putTable(params: RequestParams, table: UserTable) {
        // Reads the fields declared on UserTable itself, not inherited ones, and turns each value
        // BeanUtils.getPropertyValue returns for that name into text.
        for (field in UserTable::class.java.declaredFields) {
            val value = BeanUtils.getPropertyValue(field.name, table)?.toString()
            // Null or empty values are skipped: a field f holding abc becomes the key UserTable[f]
            // with value abc, while an unset field adds nothing.
            if (!TextUtils.isEmpty(value)) {
                params.put("UserTable[${field.name}]", value)
            }
        }
    }
}
