<h1><c:out value="${cecha.nazwa}"/>: <c:out value="${obiekt}"/></h1>
<p><a href="${s}/${obiekt.clazz}/${obiekt.id}/parametry">Parametry i cechy</a> | <a href="${s}/${obiekt.clazz}/${obiekt.id}"><c:out value="${obiekt}"/></a></p>
<h2>Wartości w roku ${rok.numer}</h2>
<table border="1">
	<tr><c:forEach items="${wartosciCechy}" var="e"><th><c:out value="${e.key.nazwa}"/></th></c:forEach></tr>
	<tr><c:forEach items="${wartosciCechy}" var="e"><td>${empty e.value ? '' : (e.value.wartosc ? 'tak' : 'nie')}</td></c:forEach></tr>
</table>
<h2>Nowa wartość od miesiąca</h2>
<form:form modelAttribute="wartoscCechy" action="${s}/${obiekt.clazz}/${obiekt.id}/cechy/${cecha.id}">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Od miesiąca</td><td><form:select path="miesiac" items="${rok.miesiaceWidoczne}" itemValue="id" itemLabel="nazwa"/> <form:errors path="miesiac"/></td></tr>
		<tr><td>Wartość</td><td><form:select path="wartosc"><form:option value="true">tak</form:option><form:option value="false">nie</form:option><form:option value="">(brak)</form:option></form:select></td></tr>
		<tr><td>Uwagi</td><td><form:input path="uwagi" size="40"/></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
