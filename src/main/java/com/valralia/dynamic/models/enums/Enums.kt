package com.valralia.dynamic.models.enums

/** What a panel action or button does, by its action type guid. */
enum class ActionType(val actionType: String) {
    OpenScreen("5b7f2275-5ef7-4056-9a1e-0f584cdffbf6"),
    RunTask("ab7b283a-5703-4291-88e6-5dc7e14a5494"),
    None(""),
}

enum class PanelType(val panelTypeGuid: String) {
    GRID("a8dbf0f3-bd80-449e-b5cd-2bb37aaa7b5b"),
    FORM("1ae7ce83-e02c-47fe-80b1-98d8ef9b4497"),
    MAP("30245566-620d-4924-961f-684ad1b662f6"),
    CHART("5415ec37-7373-49f0-b754-2bb2f276c298"),
    CARD("cc7ca2b9-7db2-4078-88f5-2c2a066794dd"),
    NONE(""),
}

/** A form field's or parameter's kind, by its type name; QR, POINT, POLYGON and IMAGE are picked on a Choose screen. */
enum class FormType(val type: String) {
    TEXT("text"),
    NUMBER("number"),
    DATE("date"),
    SELECT("select"),
    QR("qr"),
    POINT("point"),
    POLYGON("polygon"),
    IMAGE("image"),
    NONE(""),
}

enum class LayoutType(val id: String) {
    VERTICAL("65bbf489-74c5-417b-b0d3-2956f41ffce9"),
    HORIZONTAL("edc56ab2-ed4c-4e12-b02f-59c9bdac1b10"),
    NONE(""),
}

enum class CardsBackgroundTypes(val id: String) {
    COLOR("67b876de-1d3f-498e-b5d1-8a67a0470013"),
    IMAGE("6f559367-887b-486e-b342-bb2d7e35251c"),
    NONE(""),
}

enum class ChartType(val id: String) {
    BAR("f500c34a-21ea-436e-9c66-aefefd86478a"),
    LINE("a61183e1-21b4-4795-bdf4-146a8bfd19c8"),
    PIE("fefeb2da-0a41-4768-8080-76b292682bbc"),
    NONE(""),
}

enum class HeaderStyle(val id: String) {
    ON("af546cb9-2c78-491a-b1ae-ab6cff0e3de8"),
    OFF(""),
}

enum class CustomScreenType(val id: String) {
    CUSTOM("bde303f8-c3d9-4a3b-928b-f71cb493f3a5"),
}

enum class FileType(val fileType: String) {
    Image("image"),
}
