<h1>Szablony wydruku: ${szablonWydruku.wydruk.wartosc}</h1>
<p><a href="${s}/wydruki/lista">Szablony wydruków</a> | <a href="${s}/wydruki/znaczniki/${szablonWydruku.wydruk}">Znaczniki</a></p>
<form:form modelAttribute="szablonWydruku" action="${s}/wydruki/edycja/${szablonWydruku.wydruk}">
	<form:errors path="*" element="div"/>
	<p>Wspólnoty, którym zapisać ten tekst:</p>
	<c:forEach items="${listaSzablonow}" var="szablon">
		<label><input type="checkbox" name="idSzablonow" value="${szablon.id}" ${szablon.id == szablonWydruku.id ? 'checked' : ''}/>
			<a href="${s}/wydruki/edycja/${szablon.wydruk}?idSzablonu=${szablon.id}">${szablon.wspolnota.nazwa}</a></label><br/>
	</c:forEach>
	<%@ include file="/WEB-INF/jsp/ustawienia/szablonWydrukuPola.jspf" %>
</form:form>
