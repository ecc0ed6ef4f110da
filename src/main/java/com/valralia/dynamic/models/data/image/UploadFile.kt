/*
 * Builds the file-upload request from base64 content, file name and file type, and reads back the
 * guid given to the stored file.
 */
package com.valralia.dynamic.models.data.image

import com.valralia.dynamic.models.data.query.OPERATION_NAME
import com.valralia.dynamic.models.data.query.graphQLCall
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class UploadFileGraphQLQuery(
    @Transient val base64: String = "",
    @Transient val fileName: String = "",
    @Transient val fileType: String = "",
) {
    /**
     * The alias fileUpload puts the result under the key that FileUploadResponse.fileUpload reads.
     */
    @EncodeDefault val query = graphQLCall("file_upload", "p_base64" to base64, "p_file_name" to fileName, "p_file_type" to fileType, alias = "fileUpload")
    @EncodeDefault val operationName = OPERATION_NAME
}

@Serializable
class FileUploadResponse(val fileUpload: FileUpload? = null) {
    @Serializable
    class FileUpload(val filesGuid: String? = null)
}
