package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Condition
import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.service.entity.litepal.CityAreaData
import com.brarato.service.entity.litepal.CityAreaRoadData
import com.brarato.service.entity.litepal.CityData
import com.brarato.service.entity.response.CompoundResponse
import io.reactivex.functions.Consumer

// Helpers of CommHouseAddressForm and CreateBuildAddressDetailForm (house / building address steps).

/** City option text: its Chinese name. Usable as the object or as CityOptionToString(). */
object CityOptionToString : Convert<CityData, String> {
    override fun apply(f: CityData): String = f.chName.ifEmpty { f.name }
    operator fun invoke() = this
}

/** City display text, the same as the option text. */
object CityDisplayValue : Convert<CityData, String> {
    override fun apply(f: CityData): String = CityOptionToString.apply(f)
    operator fun invoke() = this
}

/** City server key: the element tag. */
object CityServerTag : Convert<Element<CityData>, String> {
    override fun apply(f: Element<CityData>): String = f.tag
}

/** City server value: cityId. */
object CityServerValue : Convert<Element<CityData>, Any?> {
    override fun apply(f: Element<CityData>): Any? = f.value?.cityId
}

class CityValueToServer : Convert<Element<CityData>, String> by CityServerTag

class CityValueFromServer : Convert<Element<CityData>, Any?> by CityServerValue

/** A new city clears the chosen estate, whose search is bound to the city. */
class CityValueChanged : Consumer<Element<CityData>> {
    override fun accept(element: Element<CityData>) {
        element.form?.getElementByTag("estate")?.let {
            it.setBaseValue(null)
            it.reload()
        }
    }
}

/** A new city reloads the business-area picker with that city's areas and clears its value. */
class CityValueChange(private val form: Form) : Consumer<Element<CityData>> {
    override fun accept(element: Element<CityData>) {
        @Suppress("UNCHECKED_CAST")
        val business = form.getElementByTag("ELEMENT_BUSINESS") as DoublePickerElement<CityAreaData, CityAreaRoadData>? ?: return
        val areas = element.value?.cityAreaDataList ?: emptyList()
        business.setLeftData(areas)
        business.setRightData(areas.firstOrNull()?.cityAreaRoadDataList ?: emptyList())
        business.setValue(null)
        business.reload()
    }
}

/** Estate search result text: name and address. */
class EstateItemToString : Convert<CompoundResponse, String> {
    override fun apply(f: CompoundResponse): String = listOfNotNull(f.name, f.address).joinToString(" ")
}

/** Chosen estate text: its name. */
class EstateDisplayValue : Convert<CompoundResponse, String> {
    override fun apply(f: CompoundResponse): String = f.name ?: ""
}

/** The estate row is hidden until a city is chosen. */
class EstateEmptyCondition : Condition {
    override fun execute(form: Form): Boolean = form.getElementByTag("cityId")?.value == null
}

/** The chosen estate fills the business-area and address rows. */
class EstateValueChanged(private val form: Form) : Consumer<Element<CompoundResponse>> {
    override fun accept(element: Element<CompoundResponse>) {
        val estate = element.value
        form.getElementByTag("ELEMENT_BUSINESS")?.apply { setBaseValue(estate?.businessArea); reload() }
        form.getElementByTag("ELEMENT_ADDRESS")?.apply { setBaseValue(estate?.address); reload() }
    }
}

/** Business-area and address rows are hidden until an estate is chosen. */
class HideBaCondition : Condition {
    override fun execute(form: Form): Boolean = form.getElementByTag("estate")?.value == null
}

/** Floor option text. */
class FloorLeftText : Convert<Int, String> {
    override fun apply(f: Int): String = "${f}层"
}

/** Total-floor option text. */
class FloorRightText : Convert<Int, String> {
    override fun apply(f: Int): String = "共${f}层"
}

/** The total-floor column always offers 1 to 5. */
class FloorLeftSelected : Consumer<DoublePickerElement<Int, Int>> {
    override fun accept(element: DoublePickerElement<Int, Int>) {
        element.setRightData((1..5).toList())
    }
}

/** Floor display, e.g. 12层/共3层. */
class FloorDisplayValue : Convert<DoubleValue<Int, Int>, String> {
    override fun apply(f: DoubleValue<Int, Int>): String = "${f.l}层/共${f.r}层"
}

/** Business-area left column: area name. */
object BusinessLeftOptionToString : Convert<CityAreaData, String> {
    override fun apply(f: CityAreaData): String = f.name
}

/** Business-area right column: road name. */
object BusinessRightOptionToString : Convert<CityAreaRoadData, String> {
    override fun apply(f: CityAreaRoadData): String = f.name
}

/** Picking an area fills the right column with its roads. */
object BusinessLeftSelected : Consumer<DoublePickerElement<CityAreaData, CityAreaRoadData>> {
    override fun accept(element: DoublePickerElement<CityAreaData, CityAreaRoadData>) {
        element.setRightData(element.leftValue?.cityAreaRoadDataList ?: emptyList())
    }
}

/** Business-area display, e.g. 朝阳 望京. */
object BusinessDisplayValue : Convert<DoubleValue<CityAreaData, CityAreaRoadData>, String> {
    override fun apply(f: DoubleValue<CityAreaData, CityAreaRoadData>): String = "${f.l?.name ?: ""} ${f.r?.name ?: ""}".trim()
}

/** Business area sent as areaId and roadId. */
class BusinessValueToServer : Convert<Element<DoubleValue<CityAreaData, CityAreaRoadData>>, HashMap<String, Any>> {
    override fun apply(f: Element<DoubleValue<CityAreaData, CityAreaRoadData>>): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        f.value?.let { value ->
            value.l?.let { map["areaId"] = it.areaId }
            value.r?.let { map["roadId"] = it.roadId }
        }
        return map
    }
}
