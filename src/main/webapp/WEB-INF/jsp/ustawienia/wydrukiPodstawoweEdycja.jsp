<h1>Szablon podstawowy: ${szablonWydruku.wydruk.wartosc}</h1>
<p><a href="${s}/wydruki/lista">Szablony wydruków</a> | <a href="${s}/wydruki/znaczniki/${szablonWydruku.wydruk}">Znaczniki</a></p>
<form:form modelAttribute="szablonWydruku" action="${s}/wydruki/edycja/podstawowe/${szablonWydruku.wydruk}">
	<form:errors path="*" element="div"/>
	<%@ include file="/WEB-INF/jsp/ustawienia/szablonWydrukuPola.jspf" %>
</form:form>
